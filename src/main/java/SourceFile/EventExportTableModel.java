/*
 * Course table model for export, with one course per row. Its columns cover evaluation, number and
 * name, the lecturer's title, first name, last name and external id, then type, category,
 * participants, evaluation counts per source and the last evaluation. It uses the one-argument
 * base constructor, so creating it only sets the rows.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class EventExportTableModel
        extends AbstractEventTableModel {
    public
    EventExportTableModel(
            Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return
                "de.talvano.zensus.gui.views.TableModelVeranstaltungenExport";
    }

    @Override
    public final ArrayList buildColumns() {
        ArrayList columns =
                new ArrayList();
        columns.add(
                new EventExportEvaluationColumn(
                        this));
        columns.add(new NrColumn(this));
        columns.add(
                new EntityNameColumn(this));
        // The four lecturer columns are typed to this model and read the row's lecturer through
        // getEntity, so the lecturer must not be null.
        columns.add(
                new LecturerTitleColumn(
                        this));
        columns.add(
                new LecturerFirstNameColumn(
                        this));
        columns.add(
                new LecturerLastNameColumn(
                        this));
        columns.add(
                new LecturerExternalIdColumn(
                        this));
        columns.add(
                new CourseTypeColumn(this));
        columns.add(
                new CourseCategoryColumn(
                        this));
        columns.add(
                new ParticipantCountColumn(
                        this, true));
        // One count column per EvaluationSource, in the order all, online, pending, paper, stray
        // paper, each with true as its flag.
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.ALL));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.ONLINE));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.PENDING));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.PAPER));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.STRAY_PAPER));
        columns.add(
                new LastEvaluationColumn(
                        this, false,
                        true));

        // addColumns gets the completed fixed list with true as its flag.
        addColumns(columns, true);
        return columns;
    }
}
