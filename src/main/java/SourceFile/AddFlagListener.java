/*
 * Handles the new-flag button: any pending flag edit is committed first, and the flag editor
 * enters add mode only when that commit succeeds.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddFlagListener implements ActionListener
{
	private EditGradingSchemasDialog dialog;
	
	AddFlagListener(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog; 
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if(!dialog.flagEditor.commitEdit())
			return;
		
		dialog.flagEditor.enterAddMode();
	}
}
