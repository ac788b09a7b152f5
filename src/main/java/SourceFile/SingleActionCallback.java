package SourceFile;

//resets the table after the question was closed
final class SingleActionCallback implements Callback2 {
  private SingleActionListener parent;

  SingleActionCallback(SingleActionListener singleActionListener) {
    parent = singleActionListener;
  }

  @Override
  public final void execute() {
    // Turns the controls and refreshes back on, after SingleActionListener switched them off.
    parent.page.setControlsEnabled(true);
    parent.page.refreshEnabled = true;
    // There may be no active view.
    if (parent.page.activeView != null) {
      parent.page.activeView.refreshContent();
    }
    parent.page.table.repaint();
  }

}
