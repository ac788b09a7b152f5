/*
 * Enables the next disabled name field of a PermutationsDialog each time its add button fires, up
 * to eight fields. It reads and updates the dialog's shared permutationCount, answerFields,
 * countLabel and permutationsChanged. Because fields 0 to count-1 are the active ones,
 * permutationCount is both the number of active fields and the index of the next field to enable.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Mit dieser Klasse k&ouml;nnen neue Eingabefelder hinzugef&uuml;gt werden.
 */
final class AddSlotListener implements ActionListener
{
	private PermutationsDialog dialog;

	AddSlotListener(PermutationsDialog _dialog)
	{
		this.dialog = _dialog;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p/>
	 * Aktiviert ein weiteres Textfeld.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Eight matches the number of fields resetAnswerFields creates, so the index used below
		// stays inside answerFields. For example, a count of 3 enables field index 3 and the count
		// becomes 4.
		if (dialog.permutationCount == 8)
		{
			UiFactory.showErrorMessage(Messages.getDefaultMessage("klausoptionsdialog.err.no.more.than.x.permuations.allowed", new Object[] { 8 }));
		}
		else
		{
			JTextField field = (JTextField) dialog.answerFields.elementAt(dialog.permutationCount);
			field.setEnabled(true);
			dialog.permutationCount++;
			dialog.countLabel.setText(String.valueOf(dialog.permutationCount));
			// Flags the dialog so that its validate3 rebuilds the permutations instead of only
			// storing the names.
			dialog.permutationsChanged = true;
		}

	}
}
