/*
 * Button handler that opens the URL given at construction in the browser, and does nothing if that
 * URL has no text.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewUrlOpener implements ActionListener {
	private String url;

	PreviewUrlOpener(String string) {
		this.url = string;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		if (Stuff.hasText(this.url)) {
			Stuff.openUrl(this.url);
		}
	}
}
