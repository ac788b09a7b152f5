package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the free text image.
 */
final class TranscribeCommentDeleteListener implements ActionListener {
	/**
	 * The parent class
	 */
	private TranscribePanel owner;

	/**
	 * Sets the parent class for access to its fields.
	 * @param t
	 * 		The parent class.
	 */
	TranscribeCommentDeleteListener(final TranscribePanel t) {
		this.owner = t;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Expects an item to be loaded. A false result means the image no longer exists. In both
		// cases the next item is reserved.
		boolean res = owner.currentItem.deleteComment(null);
		if (res) {
			MessageBus.reportInfo("Das Bild wurde gelöscht.");
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht gelöscht " +
				"werden, da es nicht mehr existiert.");
		}
		owner.loadNextItem();
	}
	
} // class TranscribeCommentDeleteListener
