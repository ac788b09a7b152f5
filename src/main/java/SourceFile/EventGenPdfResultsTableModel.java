/*
 * Course table model for generating PDF results. It uses the one-argument base constructor, so
 * only the rows are set on creation. Its columns start with the evaluation counts, followed by the
 * last evaluation, number, numeric number, name, category, type and lecturer.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class
EventGenPdfResultsTableModel
        extends AbstractEventTableModel {
    public
    EventGenPdfResultsTableModel(
            Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return
                "de.talvano.zensus.gui.views.TableModelVeranstaltungenGenPdfResults";
    }

    @Override
    public final ArrayList buildColumns() {
        ArrayList columns =
                new ArrayList();
        // Only the ALL count gets true as its flag; the online, pending, paper and stray-paper
        // counts get false.
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.ALL));
        columns.add(
                new EvaluationCountColumn(
                        this, false,
                        EvaluationSource.ONLINE));
        columns.add(
                new EvaluationCountColumn(
                        this, false,
                        EvaluationSource.PENDING));
        columns.add(
                new EvaluationCountColumn(
                        this, false,
                        EvaluationSource.PAPER));
        columns.add(
                new EvaluationCountColumn(
                        this, false,
                        EvaluationSource.STRAY_PAPER));
        // Same flags as the last-evaluation column of the export model.
        columns.add(
                new LastEvaluationColumn(
                        this, false,
                        true));
        columns.add(new NrColumn(this));
        columns.add(
                new NumericNrColumn(
                        this));
        columns.add(
                new EntityNameColumn(this));
        columns.add(
                new CourseCategoryColumn(
                        this));
        columns.add(
                new CourseTypeColumn(this));
        columns.add(
                new LecturerColumn(this));
        // The list is returned as built; unlike the export model, addColumns is never called.
        return columns;
    }
}
