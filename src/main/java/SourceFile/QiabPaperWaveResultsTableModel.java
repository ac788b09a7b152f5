/*
 * Paper-wave results table with the same two evaluation-count columns as the export model: all
 * sources, which is sortable, and stray paper pages.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class QiabPaperWaveResultsTableModel extends SurveyTableModel {

	public QiabPaperWaveResultsTableModel(Collection surveys) {
		super(surveys);
	}

	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelQiabPaperWellenResults";
	}

	public final ArrayList createColumns() {

		ArrayList cols = new ArrayList();

		cols.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
		cols.add(new EvaluationCountColumn(this, false, EvaluationSource.STRAY_PAPER));
		return cols;
	}
}
