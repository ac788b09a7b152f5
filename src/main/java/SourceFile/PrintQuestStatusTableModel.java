/*
 * Defines the columns of the print and questionnaire status table for a collection of surveys,
 * using the model name shown below.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class PrintQuestStatusTableModel extends SurveyTableModel {

	private boolean showNumber = true;

	public PrintQuestStatusTableModel(Collection surveys, boolean online2) {
		super(surveys);
	}

	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelPrintQuestStatus";
	}

	/**
	 * The columns are added in display order. The printed-respondents column depends on the
	 * participant type of AppContext's current evaluation, not of any row, so every row of the
	 * table gets the same set of columns.
	 */
	public final ArrayList createColumns() {
		ArrayList cols = new ArrayList();
		cols.add(new SurveyNameColumn(this, false));
		if (showNumber) {
			cols.add(new SurveyEndColumn(this));
		}
		cols.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
		cols.add(new LastEvaluationColumn(this, false, true));
		cols.add(new PrintedQuestionnairesColumn(this, false));
		cols.add(new PrintDateColumn(this, false));
		if (AppContext.getCurrentEvaluation().getParticipantType() != ParticipantType.ANONYMOUS) {
			cols.add(new PrintedRespondentsColumn(this));
		}
		cols.add(new CoverSheetIdColumn(this, true));
		return cols;
	}
}
