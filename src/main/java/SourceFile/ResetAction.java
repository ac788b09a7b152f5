/*
 * Escape action for entry views. It clears the view's entry editor, but unlike reset it does not
 * call the onReset hook or repaint.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction {
  ResetAction(AbstractEntryView viewToEdit) {
    view = viewToEdit;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    view.getEntryEditor().resetEditor();
  }

  private AbstractEntryView view;
}
