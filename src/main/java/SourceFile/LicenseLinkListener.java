/*
 * Makes the licence label act as a link: the panel shows a hand cursor while the mouse is over the
 * label and the default cursor after it leaves, and a click opens a fixed web address through
 * Stuff.openUrl.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LicenseLinkListener extends MouseAdapter {

	private LicenseProgressPanel panel;

	LicenseLinkListener(LicenseProgressPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		panel.setCursor(UiConstants.DEFAULT_CURSOR);
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		panel.setCursor(UiConstants.HAND_CURSOR);
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		Stuff.openUrl("http://www.vendor.example");
	}

}
