package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the free text permanently as an image.
 */
final class KeepListener implements ActionListener {
	/**
	 * The parent class
	 */
	private TranscribePanel owner;

	/**
	 * Sets the parent class for access to its fields.
	 * @param t
	 * 		The parent class.
	 */
	KeepListener(final TranscribePanel t) {
		this.owner = t;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Expects an item to be loaded. A false result means the image no longer exists. In both
		// cases the next item is reserved.
		boolean res = owner.currentItem.keepComment(null);
		if (res) {
			MessageBus.reportInfo("Der Freitext wurde dauerhaft als Bild " +
				"gespeichert.");
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht gespeichert " +
				"werden, da es nicht mehr existiert.");
		}
		owner.loadNextItem();
	}
	
} // class KeepListener
