package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the "Internen Fehler verursachen" item of the expert menu.
 */
final class FileDbInternalErrorListener implements ActionListener {

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Raises the failure inside a queued background task, not directly on the event thread.
		ActionRunner.queueAction(new InternalErrorAction2(this));
	}
}
