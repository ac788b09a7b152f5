/*
 * Submit button handler with the same steps as the Enter action: on a validation message it shows
 * an error and stops. Otherwise, unless the entry is marked rejected, it may clear the editor,
 * then focuses the selector and adds the help topic to the recent entries.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class SubmitListener implements ActionListener {
  SubmitListener(AbstractEntryView viewToEdit) {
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
