/*
 * Enter action for entry views. A validation message is shown as an error and nothing else
 * happens. Otherwise, unless the entry is marked rejected, it clears the editor if clearing is
 * enabled, focuses the selector and records the help topic in the recent-entries panel.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

final class SubmitAction extends AbstractAction {
  SubmitAction(AbstractEntryView viewToEdit) {
    view = viewToEdit;
  }

  @Override
  public final void actionPerformed(final ActionEvent event) {
    String message = view.getValidationMessage();
    
    // the "fasel" instance marks an entry that is rejected without a message
    if(message != null && message != "fasel") {
      UiFactory.showErrorMessage(message);
      return;
    }
    
    if(message != "fasel") {
      if(view.isClearEnabled()) {
        view.getEntryEditor().resetEditor();
        view.onReset();
      }
  
      JComponent c;
      if((c = view.getEntryEditor().getSelectorComponent()) != null) {
        c.requestFocusInWindow();
      }

      view.sidePanel.addRecentEntry(view.helpTopic);
    }
  }

  private AbstractEntryView view;
}
