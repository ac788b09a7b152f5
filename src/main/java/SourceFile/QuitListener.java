package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Leave the anonymize view.
 */
final class QuitListener implements ActionListener {
	/**
	 * The parent class
	 */
	private TranscribePanel owner;

	/**
	 * Sets the parent class for access to its fields.
	 * @param t
	 * 		The parent class.
	 */
	QuitListener(final TranscribePanel t) {
		this.owner = t;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The item's lock is released before the navigator takes over.
		owner.clearCurrentItem();
		owner.navigator.reset2();
	}
	
} // class QuitListener
