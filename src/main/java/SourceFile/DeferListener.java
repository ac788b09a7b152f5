package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Remember the user's preliminary transcription.
 */
final class DeferListener implements ActionListener {
	/**
	 * The parent class
	 */
	private TranscribePanel owner;

	/**
	 * Sets the parent class for access to its fields.
	 * @param t
	 * 		The parent class.
	 */
	DeferListener(final TranscribePanel t) {
		this.owner = t;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Stores the text exactly as typed, even if it is empty, then reserves the next item.
		// Expects an item to be loaded.
		owner.currentItem.deferWithText(owner.textArea.getText());
		owner.loadNextItem();
	}
	
} // class DeferListener
