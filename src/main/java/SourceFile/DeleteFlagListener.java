/*
 * Handles the delete-flag button: any pending flag edit is committed first, and the flag editor
 * enters remove mode only when that commit succeeds.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteFlagListener implements ActionListener
{
	private EditGradingSchemasDialog dialog;
	
	DeleteFlagListener(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if(!dialog.flagEditor.commitEdit())
			return;
		
		dialog.flagEditor.enterRemoveMode();
	}
	
}
