/*
 * Save As handler. It runs the current item's action if one is created, and when that finishes
 * SaveAsCompletionListener asks for a new file. Without an action, the item is refreshed and the
 * completion runs immediately.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAsActionListener implements ActionListener {

	final AbstractFileDbWindow window;

	SaveAsActionListener(AbstractFileDbWindow window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (window.currentItem.isEnabled4()) {
			final Executable successListener = new SaveAsCompletionListener(this);

			final BackgroundTask action = window.currentItem.createAction();
			if (action == null) {
				window.currentItem.refresh();
				successListener.execute();
			} else {
				action.setVolatileFinishedListener(successListener);
				ActionRunner.queueAction(action);
			}
		}
	}
}
