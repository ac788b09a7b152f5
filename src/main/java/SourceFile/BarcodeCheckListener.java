package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener, der beim Umschalten der Barcode-Checkbox die zugehörigen Felder
 * aktiviert oder deaktiviert.
 *
 */
final class BarcodeCheckListener implements ActionListener {

	private BarcodeQuestionEditor owner;
	
	BarcodeCheckListener( BarcodeQuestionEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Same rule as BarcodeQuestionEditor.refreshView: the button follows the tick, and the
		// dialog also needs the box to be enabled.
		owner.validationButton.setEnabled(owner.barcodeCheckBox.isSelected());
		owner.barcodeDialog.setEnabled(owner.barcodeCheckBox.isSelected() && owner.barcodeCheckBox.isEnabled());
	}
}
