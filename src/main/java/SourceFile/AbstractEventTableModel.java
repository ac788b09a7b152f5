/*
 * Shared base for the course (Course2) table models. It keeps the rows through setRows2 and hands
 * each row's course to the column objects through getEntity. Before a selection is passed on, it
 * drops courses without an id. Subclasses supply the model name and the columns. The two-argument
 * constructor also calls refresh; the one-argument form only sets the rows.
 */
package SourceFile;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class
AbstractEventTableModel
        extends EntityTableModelBase {
    /**
     * Uses the superclass no-argument constructor and sets the rows; refresh is not called here.
     */
    protected AbstractEventTableModel(
            Collection
                    courses) {
        setRows2(courses);
    }

    protected
    AbstractEventTableModel(
            Collection
                    courses,
            boolean filtered) {
        // The superclass gets false, and filtered is set before setRows2 and refresh run, so any
        // use of it during those calls sees the caller's value.
        super(false);
        this.filtered = filtered;
        setRows2(courses);
        refresh();
    }

    @Override
    protected final Course2 getEntity(
            int rowIndex) {
        // The cast holds only while every row is a course; a row of another type throws
        // ClassCastException.
        return (Course2) rows.get(
                rowIndex);
    }

    @Override
    public final void setSelectedRows(
            Collection rows) {
        // Removal goes through the iterator, so the caller's own collection loses the id-less
        // courses and must support removal. Example: three courses, one with a null id, reach
        // super.setSelectedRows as two.
        for (
                Iterator iterator =
                rows.iterator();
                iterator.hasNext();
                ) {
            Course2 course =
                    (Course2)
                            iterator.next();
            if (
                    course.getId() ==
                            null) {
                iterator.remove();
            }
        }
        super.setSelectedRows(rows);
    }

    // Other call forms of setRows2: they replace the courses shown.

    public final void setCourses(List courses) {
        setRows2(courses);
    }

    public final void setRows(List courses) {
        setRows2(courses);
    }

    public final void setItems(List courses) {
        setRows2(courses);
    }

    public final void setData(List courses) {
        setRows2(courses);
    }

    public final void load(List courses) {
        setRows2(courses);
    }

    /**
     * Builds the columns (the constructor leaves them to this, once the rows are set) and tells
     * the table that all rows may have changed.
     */
    public final void refresh() {
        applyColumnSettings();
        fireTableDataChanged();
    }
}
