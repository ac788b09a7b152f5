package SourceFile;

import de.talvano.common.Stuff;

/**
 * Total return of a survey wave, online and paper together: the number of responses, or their
 * share of the invited participants when the survey has named participants.
 */
public final class ReturnRateColumn3 extends TableColumn2 {

    private final SurveyStatusTableModel owner;

    protected ReturnRateColumn3(SurveyStatusTableModel table) {
        owner = table;
    }

    @Override
    public final String getTitle() {
        return "R\u00fccklauf (gesamt)";
    }

    public final Class getType() {
        return String.class;
    }

    public final int getDefaultWidth() {
        return 60;
    }

    @Override
    public final Object getValue(int row) {
        Course2 wave = (Course2) owner.rows.get(row);
        ParticipantType type = wave.getEvaluation().getParticipantType();
        wave.dispose();
        int responseCount = wave.countFor(EvaluationSource.ALL);
        if (type == ParticipantType.ANONYMOUS) {
            return String.valueOf(responseCount);
        }
        int invited = ParticipantRecord.listByFilter(wave, FilterType.ALL).size();
        if (invited == 0) {
            return String.valueOf(responseCount);
        }
        return Stuff.formatNumber(100.0d * responseCount / invited, 1) + "%";
    }
}
