/*
 * Mouse listener that makes a label behave like a link. It sets the hand cursor on the whole
 * owning panel while the pointer is inside and the default cursor when it leaves, and a click
 * opens a fixed web address.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LinkCursorListener extends MouseAdapter {
	private QuestorPaperPanel owner;

	LinkCursorListener(QuestorPaperPanel questorpaperpanel) {
		owner = questorpaperpanel;
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		owner.setCursor(UiConstants.DEFAULT_CURSOR);
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		owner.setCursor(UiConstants.HAND_CURSOR);
	}

	@Override
	public final void mouseClicked(MouseEvent mouseevent) {
		Stuff.openUrl("http://www.vendor.example");
	}
}
