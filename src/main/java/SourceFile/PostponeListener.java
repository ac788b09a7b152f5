/*
 * Postpone action: passes the typed text to deferWithText on the panel's comment, then ends edit
 * mode without releasing a lock and refreshes, leaving the comment set.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PostponeListener implements ActionListener {

	private ImageReviewPanel owner;

	PostponeListener(final ImageReviewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		this.owner.comment.deferWithText(this.owner.textArea.getText());
		this.owner.applyEditMode(false, false);
		this.owner.refresh7();
	}
}
