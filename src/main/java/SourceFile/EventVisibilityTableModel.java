/*
 * Event list for setting result visibility. The visibility column comes first, followed by the
 * evaluation counts split by source and then the plain event descriptors.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class EventVisibilityTableModel extends AbstractEventTableModel {
    public EventVisibilityTableModel(Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelVeranstaltungenSetPrivate";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = new ArrayList();
        // VisibilityColumn reads and writes each event's public flag through this model's
        // getEntity.
        columns.add(new VisibilityColumn(this));
        // The total over all sources comes first, then one column each for online, pending, paper
        // and stray paper; only the total is built with the flag true.
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.ONLINE));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PENDING));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PAPER));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.STRAY_PAPER));
        columns.add(new LastEvaluationColumn(this, false, true));
        columns.add(new NrColumn(this));
        columns.add(new NumericNrColumn(this));
        columns.add(new EntityNameColumn(this));
        columns.add(new CourseCategoryColumn(this));
        columns.add(new CourseTypeColumn(this));
        columns.add(new LecturerColumn(this));
        return columns;
    }

}
