/*
 * Releases the participant IDs of one print item when its generator action is cancelled or reports
 * an error, so a run that stops early hands back the participants it was given.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.util.List;

final class PrintCancelListener implements Callback,
		CancelListener, ErrorLogger {
	private List items;
	private PrintExamsActionCreator owner;

	PrintCancelListener(PrintExamsActionCreator creator, List ids1) {
		owner = creator;
		items = ids1;
	}

	@Override
	public final void actionCanceled(String string) {
		Application.releaseParticipants(items);
	}

	@Override
	public final void logError(String string, Throwable throwable) {
		Application.releaseParticipants(items);
	}

}
