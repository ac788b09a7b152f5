/*
 * Delete action for a text component: it removes the selected text, and it reports itself enabled
 * only while the component is editable, enabled and has a selection.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class TextDeleteAction extends AbstractAction {
  public TextDeleteAction(final JTextComponent c) {
    super(Messages.getDefaultMessage("generic.delete"));
    textComponent = c;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Replacing the selection with null removes it without inserting any text.
    textComponent.replaceSelection(null);
  }

  @Override
  public final boolean isEnabled() {
    return (textComponent.isEditable() && textComponent.isEnabled() && textComponent.getSelectedText() != null);
  }

  private JTextComponent textComponent;
}
