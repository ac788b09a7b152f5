/*
 * Queues a RefreshStateAction each time the file window is activated, so the main panel updates
 * whenever the window regains focus.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowActivationListener extends WindowAdapter {

	final AbstractFileDbWindow window;

	WindowActivationListener(AbstractFileDbWindow window) {
		this.window = window;
	}

	@Override
	public final void windowActivated(WindowEvent e) {
		ActionRunner.queueAction(new RefreshStateAction(this));
	}
}
