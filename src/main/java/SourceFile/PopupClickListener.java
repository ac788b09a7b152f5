/*
 * Closes the given PopupDialog on a mouse click that no earlier listener has consumed.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupClickListener extends MouseAdapter
{

	private PopupDialog popup;

	PopupClickListener(PopupDialog dialog) {
		popup = dialog;
	}

	public final void mouseClicked(MouseEvent e) {
		if (!e.isConsumed()) {
			popup.close();
		}
	}
}
