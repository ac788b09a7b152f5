/*
 * Column set for the survey wave list used for export: wave name, code prefix, evaluation counts
 * per source and last evaluation.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

/** Wellenliste für den Export*/
public final class WaveExportTableModel extends SurveyTableModel {
    public WaveExportTableModel(Collection surveyWaves) {
        super(surveyWaves);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelWellenExport";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = new ArrayList();
        columns.add(new SurveyNameColumn(this, false));
        columns.add(new CodePrefixColumn(this));
        // The all-sources total is the only count built with true; the four per-source counts
        // follow with false.
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.ONLINE));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PENDING));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PAPER));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.STRAY_PAPER));
        // LastEvaluationColumn gets true as its first argument here, as in the results list, while
        // the online list passes false.
        columns.add(new LastEvaluationColumn(this, true, true));
        return columns;
    }

}
