/*
 * Clears the image from the owning ImageQuestionEditor, refreshes its cropper, turns off the
 * remove button and asks the parent, if one is set, to refresh.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImageRemoveAction implements ActionListener {
	private ImageQuestionEditor owner;

	ImageRemoveAction(final ImageQuestionEditor pOwner) {
		owner = pOwner;
	}

	public final void actionPerformed(final ActionEvent event) {
		owner.imageDisplay.setImageFile(null);
		owner.cropper.refresh();
		owner.removeButton.setEnabled(false);
		if (owner.parent != null) {
			owner.parent.refresh7();
		}
	}
}
