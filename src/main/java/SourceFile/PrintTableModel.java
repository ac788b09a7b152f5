/*
 * Table model for the print view, built from the collection passed to SurveyTableModel. It has
 * four columns, in this order: evaluation count over all sources, printed questionnaires, print
 * date and cover sheet id.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class PrintTableModel extends SurveyTableModel
{
    public PrintTableModel(final Collection coll)
    {
        super(coll);
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getModelName()
    {
        // Returns a fixed model name string that is independent of this class's own name.
        return "de.talvano.zensus.gui.views.QiabPaperTableModelPrintQuestStatus";
    }

    // ----------------------------------------------------------------------
    @Override
    public final ArrayList createColumns()
    {
        // A new list with new column objects is built on each call, each column bound to this
        // model.
        final ArrayList result = new ArrayList();
        result.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        result.add(new PrintedQuestionnairesColumn(this, false));
        result.add(new PrintDateColumn(this, false));
        result.add(new CoverSheetIdColumn(this, true));
        return result;
    }

}
