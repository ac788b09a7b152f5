/*
 * Delete action of ImageReviewPanel: passes a null Evaluation to deleteComment on the panel's
 * comment and reports whether the image was deleted or no longer exists. It then clears the
 * comment, ends edit mode without releasing a lock and refreshes.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteImageListener implements ActionListener {

	private ImageReviewPanel owner;

	DeleteImageListener(final ImageReviewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		final boolean keepComment = this.owner.comment.deleteComment((Evaluation) null);

		if (keepComment) {
			MessageBus.reportInfo("Das Bild wurde gelöscht.");
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht gelöscht werden, da es nicht mehr existiert.");
		}

		this.owner.comment = null;
		this.owner.applyEditMode(false, false);
		this.owner.refresh7();
	}
}
