/*
 * Handles the choose-image button. It opens the file chooser and checks that the picked file is an
 * image. It passes the file to UiFactory.scaleImageToCm with 17 and 22 cm. The result goes into
 * the owner's preview, and then the cropper, remove button and parent are refreshed.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

final class ImageChooserAction implements ActionListener {
	private JFileChooser chooser;
	private ImageQuestionEditor owner;

	ImageChooserAction(final ImageQuestionEditor pOwner, final JFileChooser pChooser) {
		owner = pOwner;
		chooser = pChooser;
	}

	public final void actionPerformed(final ActionEvent event) {
		final int ret = chooser.showOpenDialog(owner.panel);
		if (ret == JFileChooser.APPROVE_OPTION) {
			final File choice = chooser.getSelectedFile();
			if (MimeTypes.isImageFile(choice)) {
				File fifi = UiFactory.scaleImageToCm(choice, 17.0F, 22.0F);
				// A null result from scaling ends the action with the editor unchanged.
				if (fifi == null) {
					return;
				} else if (fifi.equals(choice)) {
					// just copy, no resize needed
					try {
						final File tempFile = Initializer.createTempFile("zensus",
						                                                 FileChooserField.extractExtension(choice
								                                                                                   .getName()),
						                                                 true);
						Stuff.copyFile(choice, tempFile);
						fifi = tempFile;
					} catch (IOException e) {
						ImageQuestionEditor.logger.error("Could not write temp file", e);
					}
				}
				owner.imageDisplay.setImageFile(fifi);
				owner.cropper.refresh();
				owner.removeButton.setEnabled(true);
				owner.panel.repaint();
				// The parent refresh is skipped when no parent is set.
				if (owner.parent != null) {
					owner.parent.refresh7();
				}
			} else {
				// Files that MimeTypes.isImageFile rejects leave the editor unchanged and only
				// show an error message.
				UiFactory
						.showErrorMessage(
								Messages.getDefaultMessage("imageeditor.er.wrongimageformat",
								                           new Object[0]));
			}
		}
	}
}
