/*
 * Writes the round method chosen in the combo into the dialog's selected schema and records it in
 * lastRoundMethod.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RoundMethodListener implements ActionListener
{
	private EditGradingSchemasDialog dialog;
	
	RoundMethodListener(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if(!dialog.listenersEnabled)
			return;
		
		// When a flag edit cannot be committed, the combo is set back to the last applied method,
		// so that method is the one written below.
		if(!dialog.flagEditor.commitEdit())
		{
			dialog.roundMethodBox.setSelectedItem(dialog.lastRoundMethod);
		}
		
		final GradingType method = (GradingType) dialog.roundMethodBox.getSelectedItem();
		dialog.selectedSchema.roundMethod = method;
		dialog.lastRoundMethod = method;
	}
}
