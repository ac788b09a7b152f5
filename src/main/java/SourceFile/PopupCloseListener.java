/*
 * When the explanation dialog is closing, hides the glass pane and detaches both the click
 * dismisser and this listener, so the listeners added each time a popup opens are removed again.
 */
package SourceFile;

import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PopupCloseListener extends WindowAdapter {

	PopupCloseListener(QuestionViewPanel owner, MouseListener glassListener) {
		this.owner = owner;
		this.glassListener = glassListener;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		owner.listener.getGlassPane().setVisible(false);
		owner.listener.getGlassPane().removeMouseListener(glassListener);
		owner.explanationDialog.removeWindowListener(this);
	}

	private MouseListener glassListener;
	private QuestionViewPanel owner;

}
