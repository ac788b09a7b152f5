package SourceFile;

//refreshes the table after the dialog was closed
final class MultiActionCallback implements Callback2 {
  private MultiActionListener parent;

  MultiActionCallback(MultiActionListener multiActionListener) {
    parent = multiActionListener;
  }

  @Override
  public final void execute() {
    // Turns the controls and refreshes back on, after MultiActionListener switched them off.
    parent.page.setControlsEnabled(true);
    parent.page.refreshEnabled = true;
    // There may be no active view.
    if (parent.page.activeView != null) {
      parent.page.activeView.refreshContent();
    }
    parent.page.table.repaint();
  }

}
