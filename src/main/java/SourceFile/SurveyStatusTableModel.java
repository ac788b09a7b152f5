/*
 * Survey status table that lets subclasses decide through isOnlineEnabled whether the online-only
 * columns are included. The name, all-sources count, stray-paper count, last-evaluation and the
 * three return-rate columns are always present.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public abstract class SurveyStatusTableModel extends SurveyTableModel {

	public SurveyStatusTableModel(Collection surveys) {
		super(surveys);
	}

	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelSurveyStatus";
	}

	public final ArrayList createColumns() {
		ArrayList cols = new ArrayList();

		cols.add(new SurveyNameColumn(this, false));
		// isOnlineEnabled is called three times while the list is built, so a subclass must return
		// the same answer each time or the column layout becomes inconsistent.
		if (isOnlineEnabled()) {
			cols.add(new SurveyOnlineStatusColumn(this));
			cols.add(new SurveyStartColumn(this));
			cols.add(new SurveyEndColumn(this));
		}
		cols.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
		if (isOnlineEnabled()) {
			cols.add(new EvaluationCountColumn(this, true, EvaluationSource.ONLINE));
			cols.add(new EvaluationCountColumn(this, true, EvaluationSource.PENDING));
			cols.add(new EvaluationCountColumn(this, true, EvaluationSource.PAPER));
		} 
		cols.add(new EvaluationCountColumn(this, true, EvaluationSource.STRAY_PAPER));
		// The online flag is also passed to LastEvaluationColumn, so that column matches the same
		// mode.
		cols.add(new LastEvaluationColumn(this, true, isOnlineEnabled()));
		cols.add(new ReturnRateColumn3(this));
		cols.add(new ReturnPaperRateColumn(this));
		cols.add(new OnlineReturnRateColumn(this));
		return cols;
	}

	protected abstract boolean isOnlineEnabled();
}
