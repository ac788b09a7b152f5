/*
 * Save handler. When the current item allows it, the action that item creates runs first, and
 * SaveCompletionListener then picks a file if needed and saves. Without an action, the item is
 * refreshed and the completion runs at once.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener implements ActionListener {

	final AbstractFileDbWindow window;

	SaveActionListener(AbstractFileDbWindow window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (window.currentItem.isEnabled4()) {
			final Executable successListener = new SaveCompletionListener(this);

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
