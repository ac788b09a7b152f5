/*
 * Wraps the table view's edit model as a config panel. The constructor hooks an
 * EditorFinishedListener onto the editor. refreshContent loads the page's current value into the
 * editor or resets it. bind either reports the editor's hint and rolls back to the given entry, or
 * loads the entry and fires the save listeners.
 */
package SourceFile;

import javax.swing.JComponent;

//the base view for table entries
final class ActionConfigPanel extends ConfigPanel {
  private String title;

  final AbstractTableView owner;

  public ActionConfigPanel(AbstractTableView page, String title) {
    owner = page;
    this.title = title;

    AbstractModelEditor editor = page.getEditModel();
    if (editor != null) {
      // While sorting is enabled the editor starts disabled; the next refreshContent sets its
      // state again from hasValue.
      if (page.isSortingEnabled()) {
        editor.setEnabledState(false);
      }
      editor.addListener(new EditorFinishedListener(this, page));
    }
  }

  @Override
  public final JComponent getComponent() {
    return owner.getEditModel().getComponent();
  }

  /** Told after the edited entry was saved. */
  final void setCallback(SaveListener2 callback) {
    addSaveListener(callback);
  }

  @Override
  public final void refresh6() {
    refreshContent();
  }

  @Override
  public final String getTitle() {
    return title;
  }

  @Override
  public final void refreshContent() {
    Object value = owner.getValue();
    if (value != null) {
      owner.commitValue(value);
    } else {
      owner.getEditModel().resetEditor();
    }
    // Runs in both branches, so after a reset the enabled state follows hasValue(null).
    owner.getEditModel().setEnabledState(owner.hasValue(value));
  }

  @Override
  public final void bind(Object entry) {
    String error = owner.getEditModel().getHint();
    // A non-null hint rejects the edit; the marker text rejects it without an error dialog.
    if (error != null) {
      if (!error.equals("DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER")) {
        UiFactory.showErrorMessage(error);
      }
      // The entry is committed back into the editor and nothing is saved, so no save listener
      // fires on this path.
      owner.commitValue(entry);
      if (owner.tabbedPane != null) {//switch back to the first tab
        owner.tabbedPane.setSelectedIndex(0);
      }
    } else {
      owner.loadValue(entry);
      fireSaveListeners();
    }
  }

  @Override
  public final String getDescription() {
    return Messages.getDefaultMessage("tableview.ti.base.data");
  }
}
