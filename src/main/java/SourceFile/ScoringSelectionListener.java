/*
 * Keeps the used, custom and built-in scheme lists acting as one selection: choosing a row in one
 * list makes it the dialog's selected scheme, clears the other two lists, and reloads questions
 * and editor.
 */
package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ScoringSelectionListener implements ListSelectionListener {
  private ScoringSchemeDialog dialog;
  
  private ScoringSelectionListener(ScoringSchemeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void valueChanged(ListSelectionEvent paramListSelectionEvent) {
    // Clearing another list can fire this method again with a null selection; that case, and any
    // event while updates are off, only refreshes the editor and leaves selectedScheme unchanged.
    if ((!dialog.updatesEnabled) || (((TooltipList)paramListSelectionEvent.getSource()).getSelectedValue() == null))
    {
      dialog.refreshEditor();
      return;
    }
    dialog.selectedScheme = ((ScoringRecord)((TooltipList)paramListSelectionEvent.getSource()).getSelectedValue());
    if (paramListSelectionEvent.getSource().equals(dialog.usedSchemeList)) {
      dialog.customSchemeList.clearSelection();
      dialog.builtInSchemeList.clearSelection();
    } else if (paramListSelectionEvent.getSource().equals(dialog.customSchemeList)) {
      dialog.usedSchemeList.clearSelection();
      dialog.builtInSchemeList.clearSelection();
    } else if (paramListSelectionEvent.getSource().equals(dialog.builtInSchemeList)) {
      dialog.usedSchemeList.clearSelection();
      dialog.customSchemeList.clearSelection();
    }
    dialog.refreshQuestions();
    dialog.refreshEditor();
  }
  
  ScoringSelectionListener(ScoringSchemeDialog dialog, byte marker)
  {
    this(dialog);
  }
}
