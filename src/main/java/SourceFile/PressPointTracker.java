/*
 * Stores each mouse-press point in the panel's location field, which the hyperlink handler
 * converts to place its popup.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressPointTracker extends MouseAdapter {

	private QuestionViewPanel owner;

	PressPointTracker(QuestionViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		owner.location = e.getPoint();
	}

}
