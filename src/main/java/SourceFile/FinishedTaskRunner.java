/*
 * When run, queues a font registration task whose finished listener refreshes the print settings
 * panel of the given preferences dialog.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class FinishedTaskRunner implements Runnable {
	final PreferencesDialog preferences;

	FinishedTaskRunner( PreferencesDialog p ) {
		preferences = p;
	}
	@Override
    public final void run() {
        FontRegistrationTask regTask = new FontRegistrationTask();

        regTask.setFinishedListener( new PrintPanelRefreshListener( this ) );
        ActionRunner.queueAction( regTask );
    }

}
