/*
 * Switches the exam reset dialog between asking no question, with the blank card shown, and asking
 * a freshly drawn random variant with rebuilt warning text, following the "do not ask" checkbox.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DontAskListener implements ActionListener
	{
	private KlausResetDialog dialog;

	DontAskListener(KlausResetDialog dialog)
		{
		this.dialog = dialog;
		}

	@Override
	public final void actionPerformed(ActionEvent e)
		{
		if (dialog.dontAskCheckBox.isSelected())
			{
			// With currentVariant null, getActionCommand returns null, so no variant check runs.
			dialog.currentVariant = null;
			dialog.cardLayout.show(dialog.cardPanel, "BLANK");
			}
		else
			{
			dialog.currentVariant = QuestionPage.pickRandom(dialog.variants);
			dialog.warningPane.getTextPane().setText(dialog.buildWarningText());
			}
		}
	}
