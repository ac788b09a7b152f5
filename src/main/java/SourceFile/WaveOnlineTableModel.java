/*
 * Survey wave columns for the online overview: name, return, survey start and end, counts per
 * source and last evaluation.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Wellenliste für Online-Übersicht
 *
 */
public final class WaveOnlineTableModel extends SurveyTableModel {
    public WaveOnlineTableModel(Collection surveyWaves) {
        super(surveyWaves);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelWellenOnline";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = new ArrayList();
        columns.add(new SurveyNameColumn(this, false));
        columns.add(new ReturnColumn(this));
        columns.add(new SurveyStartColumn(this));
        columns.add(new SurveyEndColumn(this));
        // Here the online and pending counts are built with true and the total with false, the
        // reverse of the export and results lists.
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.ALL));
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ONLINE));
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.PENDING));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PAPER));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.STRAY_PAPER));
        // The first argument is false, unlike in the export and results wave lists.
        columns.add(new LastEvaluationColumn(this, false, true));
        return columns;
    }

}
