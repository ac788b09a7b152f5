/*
 * Forwards each action event from the flag editor, where createContent registers it, to the name
 * field's checkChanged method.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NameResetListener implements ActionListener
{
	private EditGradingSchemasDialog dialog;
	
	NameResetListener(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		dialog.nameField.checkChanged();
	}
}
