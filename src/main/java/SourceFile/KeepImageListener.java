/*
 * Keep action of ImageReviewPanel: calls keepComment on the panel's comment and reports whether
 * the image was stored for good or no longer exists. It then clears the comment, ends edit mode
 * without releasing a lock and refreshes.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KeepImageListener implements ActionListener {

	private ImageReviewPanel owner;

	KeepImageListener(final ImageReviewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		final boolean keepComment = this.owner.comment.keepComment(null);

		if (keepComment) {
			MessageBus.reportInfo("Der Kommentar/ Text wurde dauerhaft als Bild gespeichert.");
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht gespeichert werden, da es nicht mehr existiert.");
		}

		this.owner.comment = null;
		this.owner.applyEditMode(false, false);
		this.owner.refresh7();
	}
}
