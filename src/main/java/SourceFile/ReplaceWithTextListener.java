/*
 * Replace action: calls archiveAndDelete on the panel's comment with the typed text and reports
 * the outcome. It then clears the comment, ends edit mode without releasing a lock and refreshes.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReplaceWithTextListener implements ActionListener {

	private ImageReviewPanel owner;

	ReplaceWithTextListener(final ImageReviewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		final String text = this.owner.textArea.getText();
		// Text that is empty or only whitespace shows an error and changes nothing, so a comment
		// is never replaced by blanks.
		if (text.trim().isEmpty()) {
			UiFactory.showErrorMessage("Bitte geben Sie einen Text ein.");
			return;
		}
		final boolean keepComment = this.owner.comment.archiveAndDelete(null, text);

		if (keepComment) {
			MessageBus.reportInfo("Das Bild wurde ersetzt durch: " + text);
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht ersetzt werden, da es nicht mehr existiert.");
		}

		this.owner.comment = null;
		this.owner.applyEditMode(false, false);
		this.owner.refresh7();
	}
}
