/*
 * Result table model for courses. The constructor turns any collection into a list via
 * Course2.toList. buildColumns lays out fixed vote, number, name, category, type, result and
 * parallel-event columns, then one text column per configured person free name.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

public final class EventDistilleTableModel
        extends ResultTableModel {
    public
    EventDistilleTableModel(
            Collection events) {
        setCollection(events);
    }

    @Override
    public final ArrayList buildColumns() {
        ArrayList columns =
                new ArrayList();
        columns.add(
                new VoteCountColumn(
                        this));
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
                new ResultLabelColumn(
                        this));
        columns.add(
                new ParallelEventsColumn(
                        this));
        // At this point addColumns sees only the fixed columns; the free-name columns below are
        // appended afterwards to the same list.
        addColumns(columns, false);
        // Indices run from 1 to the count inclusive, and the count is read again on each pass. A
        // null label skips that index: with a count of 3 and no name for 2, columns for 1 and 3
        // are added.
        for (
                int i = 1;
                i <=
                        Initializer.
                                countPersonFreeNames();
                i++) {
            String
                    personFreeNameLabel =
                    Initializer.
                            getPersonFreeName(
                                    i);
            if (
                    personFreeNameLabel !=
                            null) {
                columns.add(
                        new ResultTextColumn(
                                this, i));
            }
        }
        return columns;
    }

    @Override
    public final String getModelName() {
        return
                "de.talvano.zensus.gui.views.TableModelVeranstaltungenDestille";
    }

    public final void
    setCollection(
            Collection
                    courses) {
        setRows2(
                Course2.toList(
                        courses));
    }
}
