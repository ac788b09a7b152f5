/*
 * Text column that lists each supervisor's subjects as one string, built from SupervisorTableModel
 * on every read.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

final class SubjectsColumn extends TableColumn2 {
    private SupervisorTableModel model;

    private SubjectsColumn(SupervisorTableModel _model) {
            model=_model;
    }

    SubjectsColumn(SupervisorTableModel _model, byte b) {
            this(_model);
    }

    public final String getTitle() {
        return "Fächer";
    }

    public final Class getType() {
        return String.class;
    }
    
    @Override
    public final Object getValue(int rowIndex) {
        final List subjectList = model.getSupervisor(rowIndex).getSubjectsOf(false);
        final StringBuffer buffer=new StringBuffer();
        // empty marks the first subject, so no separator comes before it. Subjects Math and
        // Physics give "Math, Physics", and a user with no subjects gives an empty string.
        boolean empty=true;
        for (final Iterator i=subjectList.iterator(); i.hasNext();) {
            final Subject s=(Subject) i.next();
            if (empty) {
                empty=false;
            }
            else {
                buffer.append(", ");
            }
            buffer.append(s.toString());
        }
        
        return buffer.toString();
    }
}
