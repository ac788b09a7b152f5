/*
 * Survey wave columns for the results view, built on AbstractEventTableModel rather than
 * SurveyTableModel: name, evaluation counts per source and last evaluation.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

/** Wellenliste für Ergebnisanzeige*/
public final class WaveResultsTableModel extends AbstractEventTableModel {
    public WaveResultsTableModel(Collection surveyWaves) {
        super(surveyWaves);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelWellenResults";
    }

    @Override
    public final ArrayList createColumns() {
        // Uses the same counts and LastEvaluationColumn arguments as WaveExportTableModel, but
        // without the code prefix column.
        ArrayList columns = new ArrayList();
        columns.add(new SurveyNameColumn(this, false));
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.ONLINE));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PENDING));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PAPER));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.STRAY_PAPER));
        columns.add(new LastEvaluationColumn(this, true, true));
        return columns;
    }

}
