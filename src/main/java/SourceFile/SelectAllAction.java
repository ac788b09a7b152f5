/*
 * Select-all action for a text component, with its label taken from the messages.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class SelectAllAction extends AbstractAction
{
    private JTextComponent textComponent;


    public SelectAllAction(final JTextComponent tc)
    {
        super(Messages.getDefaultMessage("generic.select.all"));
        this.textComponent = tc;
    }


    @Override
    public final void actionPerformed(final ActionEvent evt)
    {
        textComponent.selectAll();
    }


    /**
     * Enabled only while the component is enabled and holds at least one character; empty text
     * disables it.
     */
    @Override
    public final boolean isEnabled()
    {
        if (!textComponent.isEnabled())
        {
            return false;
        }
        if (textComponent.getText().length() > 0)
        {
            return true;
        }
        return false;
    }

}
