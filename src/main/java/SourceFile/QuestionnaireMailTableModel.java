/*
 * Starts from the mail column set and moves the printed-questionnaires column to the front,
 * rebuilt with a true argument.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Zeigt eine andere Reihenfolge der Spalten an
 */
public final class QuestionnaireMailTableModel extends EventMailTableModel {
    public QuestionnaireMailTableModel(Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return "TableModelVeranstaltungenSendMail.Questionnaires";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = super.createColumns();
        Iterator iterator = columns.iterator();
        while (iterator.hasNext()) {
            TableColumn2 column = (TableColumn2) iterator.next();
            // The exact class match skips subclasses, and only the first match is removed. If no
            // match exists, the new column is still added.
            if (column.getClass() == PrintedQuestionnairesColumn.class) {
                iterator.remove();
                break;
            }
        }
        columns.add(0, new PrintedQuestionnairesColumn(this, true));
        return columns;
    }

}
