/*
 * Shows its fixed navigation item in the given window on every action, passing false to
 * showDocument.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentActionListener implements ActionListener {

	private NavigationItem document;

	private AppContext window;

	DocumentActionListener(AppContext window, NavigationItem document) {
		this.window = window;
		this.document = document;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		window.showDocument(document, false);
	}
}
