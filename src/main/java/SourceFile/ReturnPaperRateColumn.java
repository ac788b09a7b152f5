package SourceFile;

import de.talvano.common.Stuff;

/**
 * Paper return of a survey wave: the number of paper responses, or their share of the invited
 * participants when the survey has named participants.
 */
public final class ReturnPaperRateColumn
		extends TableColumn2 {

	private SurveyStatusTableModel owner;

	protected ReturnPaperRateColumn(SurveyStatusTableModel table) {
		owner = table;
	}

	@Override
	public final String getTitle() {
		return "R\u00fccklauf (Papier)";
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
		Course2 wave = (Course2) owner.rows.get(row);
		ParticipantType type = wave.getEvaluation().getParticipantType();
		// Statistics are refreshed before the count is read, so each cell render triggers an
		// update.
		wave.dispose();
		int responseCount = wave.countFor(EvaluationSource.PAPER);
		int eventCount = ParticipantRecord.listByFilter(wave, FilterType.ALL).size();
		// anonym oder ohne Teilnehmer: absolute Anzahl, sonst Anteil in Prozent
		if (type == ParticipantType.ANONYMOUS) {
			return String.valueOf(responseCount);
		}
		if (eventCount == 0) {
			return String.valueOf(responseCount);
		}
		else {
			// Example: 12 paper responses from 40 participants gives 30.0, shown as "30.0%".
			// Responses above the participant count give more than 100.
			double percent = 100.0d * responseCount / eventCount;
			return Stuff.formatNumber(percent, 1) + "%";
		}

	}
}
