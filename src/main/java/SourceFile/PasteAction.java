/*
 * Paste menu action for a text component, labelled with the "generic.paste" message.
 */
package SourceFile;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class PasteAction extends AbstractAction
{
  private JTextComponent textComponent;

  public PasteAction(JTextComponent textComponent)
  {
    super(Messages.getDefaultMessage("generic.paste", new Object[0]));
    this.textComponent = textComponent;
  }

  public final void actionPerformed(ActionEvent e)
  {
    textComponent.paste();
  }

  public final boolean isEnabled()
  {
    // isEnabled is worked out anew on each call rather than read from a stored flag: the component
    // must be editable and enabled, and the system clipboard must currently hold content offered
    // as a string.
    if (!textComponent.isEditable() || !textComponent.isEnabled())
    {
      return false;
    }
    Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
    return contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
  }
}
