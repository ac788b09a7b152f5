package SourceFile;

import de.talvano.common.Stuff;

/**
 * Paper response per row entity. Anonymous entities and entities with no listed participants show
 * the raw count. All others show the count as a share of participants.
 */
public final class SecretariatColumn
		extends TableColumn2 {

	private EvaluationTableModel owner;

	protected SecretariatColumn(EvaluationTableModel table) {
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
		ParticipantType type = owner.getEntity(row).getSettings().getParticipantType();
		// Statistics are refreshed before the count is read, so each cell render triggers an
		// update.
		owner.getEntity(row).updateStatistics();
		int responseCount = owner.getEntity(row).getResponseCount(EvaluationSource.PAPER);
		int eventCount = Participant2.listByFilter(owner.getEntity(row), RecipientFilter.ALL).size();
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
