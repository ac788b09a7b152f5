/*
 * Re-tests the barcode dialog's test value against its expression after each released key.
 */
package SourceFile;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ognl.OgnlException;

/**
 * Prüft nach jeder Eingabe den Testwert gegen die Barcode-Bedingung und zeigt
 * das Ergebnis an.
 *
 */
final class ValidationKeyListener implements KeyListener {
	private BarcodeOptionsDialog dialog;

	ValidationKeyListener( BarcodeOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		// leer
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		// leer
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// The result stays false when evaluation throws, so a broken expression is logged through
		// the editor's logger and shown as invalid.
		boolean result = false;
		try {
			result = RecoUploadJob.matchesExpression(dialog.testValueArea.getText(), dialog.expressionField.getText());
		} catch (final OgnlException ex) {
			BarcodeQuestionEditor.log.error("", ex);
		}
		dialog.resultLabel.setText("Ergebnis der Validierung: " + (result ? "gültig" : "ungültig"));
	}
}
