/*
 * Swing action that copies the selected text of one text component to the clipboard through
 * JTextComponent.copy, labelled with the "generic.copy" message.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

final class CopyAction2 extends AbstractAction
{
	public CopyAction2(JTextComponent component)
	{
		super(Messages.getDefaultMessage("generic.copy", new Object[0]));
	
		this.component = component;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		component.copy();
	}

	@Override
	public final boolean isEnabled()
	{
		// Enabled only while the component is enabled and has a selection; getSelectedText returns
		// null when nothing is selected.
		return (component.isEnabled() == true) && (component.getSelectedText() != null);
	}


	private JTextComponent component;
}
