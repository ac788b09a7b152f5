/*
 * Disables the last active name field of a PermutationsDialog each time its remove button fires,
 * never going below two, and marks the permutations as changed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Diese Klasse dient dazu, Eingabefelder wieder unbrauchbar zu machen.
 */
final class RemoveSlotListener implements ActionListener
{
	private PermutationsDialog dialog;

	RemoveSlotListener(PermutationsDialog _dialog)
	{
		dialog = _dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Two is the lower bound. For example, a count of 3 disables field index 2 and the count
		// becomes 2; a further click only shows the error.
		if (dialog.permutationCount == 2)
		{
			UiFactory.showErrorMessage(Messages.getDefaultMessage("klausoptionsdialog.err.need.at.least.two.permutations", new Object[0]));
		}
		else
		{
			// Fields 0 to count-1 are the active ones, so count-1 is the last active field.
			JTextField field = (JTextField) dialog.answerFields.elementAt(dialog.permutationCount - 1);
			field.setEnabled(false);
			dialog.permutationCount--;
			dialog.countLabel.setText(String.valueOf(dialog.permutationCount));
			dialog.permutationsChanged = true;
		}

	}
}
