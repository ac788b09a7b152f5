/*
 * Updates the sheet count beside one group field of an AnswerGroupEditor when that field loses
 * focus, then revalidates the whole editor. It reads the editor's answers and weights, which the
 * editor fills before any row exists, and reports the result through the editor's error methods.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * FocusListener, der die Label aktualisiert (die Anzahl der Einträge anzeigt),
 * wenn ein Gruppeneingabefeld verlassen wird.
 */
final class AnswerGroupFocusListener extends FocusAdapter {
	private JTextField textField;

	private JLabel countLabel;

	AnswerGroupFocusListener(AnswerGroupEditor editor, JTextField field,
			JLabel countLabel) {
		super();
		this.editor = editor;
		this.textField = field;
		this.countLabel = countLabel;
	}

	private AnswerGroupEditor editor;

	public final void focusLost(FocusEvent evt) {
		String text = this.textField.getText();
		boolean[] indices = FormatHelper.parseSelection(text, this.editor.answers);
		int sum = 0;
		// Weights are indexed like the parsed flags: with flags {true, false, true} and weights
		// {4, 2, 6}, the label shows " (10 Bögen) ".
		for (int j = 0; j < indices.length; j++) {
			if (indices[j]) {
				Integer val = (Integer) this.editor.weights
						.get(j);
				sum += val.intValue();
			}
		}
		this.countLabel.setText(" (" + sum + ((sum == 1) ? " Bogen) " : " Bögen) "));
		try {
			GroupSelectionPanel.validateSelection(
					this.editor.getSelection(), this.editor.answers, false);
			this.editor.clearError();
		} catch (GroupException ge) {
			this.editor.setError(ge.getLocalizedMessage());
		}
		super.focusLost(evt);
	}
}
