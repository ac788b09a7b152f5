package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reagiert auf Aenderungen am Zahllayout.
 */
final class LayoutChangeListener implements ActionListener {
	/**
	 * Assoziation zum Editor.
	 */
	private NumericQuestionEditor editor;

	/**
	 * Konstruktor.
	 * @param e
	 */
	LayoutChangeListener(NumericQuestionEditor e) {
		this.editor = e;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Keeps the table arrangement combo in step with every layout change.
		editor.updateWarning();
	}
}
