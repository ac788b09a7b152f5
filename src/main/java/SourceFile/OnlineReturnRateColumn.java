/*
 * Computes the online return rate of a survey row as text: online evaluations divided by tokens
 * for anonymous surveys, or by invited participants otherwise.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class OnlineReturnRateColumn extends TableColumn2 {

    private SurveyStatusTableModel surveyModel;

    protected OnlineReturnRateColumn(SurveyStatusTableModel surveyModel) {
        this.surveyModel = surveyModel;
    }

    @Override
	public final String getTitle() {
        return "Rücklauf (Online)";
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
	public final Object getValue(int rowIndex) {
		Course2 evaluation = (Course2)surveyModel.rows.get(rowIndex);
		ParticipantType mode = evaluation.getEvaluation().getParticipantType();

		evaluation.dispose();

		int onlineEvaluations = evaluation.countFor(EvaluationSource.ONLINE);

		int invited = ParticipantRecord.listByFilter(evaluation, FilterType.ALL).size();
		
		int tokens = Token.listTokensForEvent(evaluation).size();
		String s = "";

		// The token practice is looked up for AppContext's current evaluation, not for the
		// evaluation of this row.
		TokenMode tmode = TokenMode.fromCode(EvalProperty.lookup("qp_token_practice", AppContext.getCurrentEvaluation()).getValue());

		// An anonymous survey without the global token practice leaves s empty. When the divisor
		// is zero, the raw online count is shown instead of a percentage.
		if (mode == ParticipantType.ANONYMOUS) {
			if (tmode == TokenMode.GLOBAL_TOKEN) {
				if (tokens == 0) {
					s = String.valueOf(onlineEvaluations);
				} else {
					s = Stuff.formatNumber(100.0 * onlineEvaluations / tokens, 1) + "%";
				}
			}
		} else {
			if (invited == 0) {
				s = String.valueOf(onlineEvaluations);
			} else {
				// 100.0 forces floating-point division. For example, 12 online of 40 invited gives
				// 30.0, which is formatted by Stuff.formatNumber with 1, and then "%" is appended.
				s = Stuff.formatNumber(100.0 * onlineEvaluations / invited, 1) + "%";
			}
		}
		return s;
	}
}
