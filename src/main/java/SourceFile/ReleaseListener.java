/*
 * Release action: applies the quarantine decision on the panel's current comment and refreshes,
 * leaving the comment and edit mode as they are.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReleaseListener implements ActionListener {

	private ImageReviewPanel owner;

	ReleaseListener(final ImageReviewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		this.owner.comment.applyQuarantineDecision();

		this.owner.refresh7();
	}
}
