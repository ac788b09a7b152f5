/*
 * Starts from the mail column set and puts the all-sources evaluation count first instead of in
 * its usual place.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Zeigt eine andere Reihenfolge der Spalten an
 */
public final class ResultsMailTableModel extends EventMailTableModel {
    public ResultsMailTableModel(Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return "TableModelVeranstaltungenSendMail.Results";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = super.createColumns();
        Iterator iterator = columns.iterator();
        while (iterator.hasNext()) {
            TableColumn2 column = (TableColumn2) iterator.next();
            // The parent list holds one EvaluationCountColumn. The exact class comparison finds
            // it, removal stops after it, and a column built with the same arguments goes to index
            // 0.
            if (column.getClass() == EvaluationCountColumn.class) {
                iterator.remove();
                break;
            }
        }
        columns.add(0, new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        return columns;
    }

}
