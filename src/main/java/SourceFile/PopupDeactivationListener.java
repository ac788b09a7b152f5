/*
 * Closes the given PopupDialog as soon as the window this listener is added to is deactivated.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PopupDeactivationListener extends WindowAdapter
{
	private PopupDialog popup;

	PopupDeactivationListener(PopupDialog dialog) {
		popup = dialog;
	}

	public final void windowDeactivated(WindowEvent e) {
		popup.close();
	}
}
