/*
 * Fills the short-link dialog's text field with a new RandomStrings2.randomToken, replacing any
 * typed text; saving happens only in the dialog's validate3.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RandomShortLinkListener implements ActionListener {
	private ShortLinkDialog dialog;

	RandomShortLinkListener(ShortLinkDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.linkField.setText(RandomStrings2.randomToken());
	}
}
