/*
 * Event list for universal tokens. The token and validity columns come first, then a short set of
 * event descriptors and counts, and the list passes through addColumns.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

public final class UniversalTokenTableModel extends AbstractEventTableModel {
    public UniversalTokenTableModel(Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelVeranstaltungenUniversalToken";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = new ArrayList();
        columns.add(new TokenColumn(this));
        columns.add(new ValidUntilColumn(this));
        columns.add(new NrColumn(this));
        columns.add(new EntityNameColumn(this));
        columns.add(new CourseTypeColumn(this));
        columns.add(new CourseCategoryColumn(this));
        columns.add(new LecturerColumn(this));
        columns.add(new AdditionalLecturersColumn(this));
        // Added unconditionally here, while the other event models add ExerciseGroupsColumn only
        // when UEBUNGSGRUPPEN is enabled on the device.
        columns.add(new ExerciseGroupsColumn(this));
        columns.add(new ParticipantCountColumn(this, false));
        // Only the all-sources count is shown, built with false.
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.ALL));
        addColumns(columns, true);
        return columns;
    }

}
