/*
 * Background task that loads the status of every participant in the current evaluation through its
 * dependencies. It reports progress per participant by pseudonym.
 */
package SourceFile;

import java.util.List;

/**
 * Task zum Laden des Befragtenstatus
 */
final class LoadStatusTask
		extends BackgroundTask {
	
	LoadStatusTask() {
	}

	@Override
	public final void execute() {
		List participants = ParticipantRecord.listByProject(AppContext.getCurrentEvaluation());
		int i = 0;
		int j = participants.size();
		
		for (Object next : participants) {
			ParticipantRecord participant = (ParticipantRecord) next;
			// i++ passes the index before it is incremented, so the last report is j - 1 of j.
			fireProgress(i++, j, "Lade Befragtenstatus", new StringBuilder("Lade ").append(participant.getPseudonym()).toString());
			participant.dependencies.loadStatus();
		}
	}

	@Override
	public final String getName() {
		return "Befragtenstatus laden";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
	
}
