/*
 * Paper-wave export table holding two evaluation-count columns: one for all sources, which is
 * sortable, and one for stray paper pages.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class QiabPaperWaveExportTableModel extends SurveyTableModel {

	public QiabPaperWaveExportTableModel(Collection surveys) {
		super(surveys);
	}

	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelQiabPaperWellenExport";
	}

	public final ArrayList createColumns() {
		ArrayList cols = new ArrayList();
		cols.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
		cols.add(new EvaluationCountColumn(this, false, EvaluationSource.STRAY_PAPER));
		return cols;
	}
}
