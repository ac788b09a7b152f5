package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Set the transcription.
 */
final class CommitListener implements ActionListener {
	/**
	 * The parent class
	 */
	private TranscribePanel owner;

	/**
	 * Sets the parent class for access to its fields.
	 * @param t
	 * 		The parent class.
	 */
	CommitListener(final TranscribePanel t) {
		this.owner = t;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		String text = owner.textArea.getText();
		// Text containing only whitespace is refused, and the item stays loaded. Accepted text is
		// stored untrimmed and also appears in the info message.
		if (text.trim().isEmpty()) {
			UiFactory.showErrorMessage("Bitte geben Sie einen Text ein.");
			return;
		}
		boolean res = owner.currentItem.archiveAndDelete(null, text);
		if (res) {
			MessageBus.reportInfo("Das Bild wurde ersetzt durch: " + text);
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht ersetzt " +
				"werden, da es nicht mehr existiert.");
		}
		owner.loadNextItem();
	}
	
} // class CommitListener
