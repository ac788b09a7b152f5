/*
 * Shows the response figure for an evaluation row as the sum of online and paper responses, either
 * as a plain count or as a percentage of participants.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class ContactColumn
		extends TableColumn2 {

	private EvaluationTableModel owner;

	protected ContactColumn(EvaluationTableModel table) {
		owner = table;
	}

	@Override
	public final String getTitle() {
		return "R\u00fccklauf";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final int getDefaultWidth() {
		return 60;
	}

	@Override
	public final Object getValue(int row) {
		ParticipantType type = owner.getEntity(row).getParticipantType();
		// Statistics are refreshed before the counts are read, on every call of getValue.
		owner.getEntity(row).updateStatistics();
		int responses = owner.getEntity(row).getResponseCount(EvaluationSource.ONLINE);
		int responses2 = owner.getEntity(row).getResponseCount(EvaluationSource.PAPER);
		int participants = owner.getEntity(row).getParticipantCount().intValue();
		// anonym oder ohne Teilnehmer: absolute Anzahl, sonst Anteil in Prozent
		if (type == ParticipantType.ANONYMOUS) {
			return String.valueOf(responses + responses2);
		}
		// With zero participants there is nothing to divide by, so the raw count is shown instead.
		if (participants == 0) {
			return String.valueOf(responses + responses2);
		}
		else {
			// Example: 30 online and 10 paper responses from 80 participants give 50.0, which goes
			// to Stuff.formatNumber with 1 and gets "%" appended.
			double percent = 100.0d * (responses + responses2) / participants;
			return Stuff.formatNumber(percent, 1) + "%";
		}

	}
}
