package SourceFile;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Representates the list of {@link Course2}s for each {@link DegreeRow}.
 */
public final class DegreeEvents extends LazyLoadable {

    /** List of {@link Course2}s */
    private List items = new ArrayList();
    private CourseRatingSummary result;

    public DegreeEvents(DegreeRow degree) {
        super(degree);
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper stmt = null;

        try {
            // clean up
            items.clear();
            result = null;
            final String query = "SELECT v.id FROM veranstaltung v, va2degree vd WHERE v.id=vd.veranstaltungid AND vd.degreeid=?";

            stmt = LOG_CONFIG.getPreparedStatement(query);

            final Integer nid = ((DegreeRow) syncRoot).getId();
            stmt.setInt(1, nid.intValue());

            final ResultSetWrapper rs = stmt.executeQuery();

            // On a statement error, false is returned with items empty and result null.
            if (stmt.hasException()) {
                return false;
            }

            // get the data
            while (rs.next()) {
                final Course2 course2 = Course2.findById(rs.getInt(1));
                items.add(course2);
            }

            // The summary is built only after every row has been read.
            result = new CourseRatingSummary(items);

            return true;
        } finally {
            LOG_CONFIG.returnPreparedStatement(stmt);
        }
    }

    /** nothing to save - always succeeds */
    @Override
    protected final boolean doSave() {
        return true;
    }

    /** nothing to save */
    @Override
    protected final void onSave(Connection conn) {
    }

    /**
     * Get the amount of {@link Course2}s for the {@link DegreeRow}.
     *
     * @return amount of courses
     */
    public final Integer getCount() {
        ensureLoaded();
        return items.size();
    }

    /**
     * Get the {@link Course2}s for the {@link DegreeRow}.
     *
     * @return A non-editable list of {@link Course2}.
     */
    public final List getItemList() {
        ensureLoaded();
        // A read-only view over the live list, so a later reload is visible through it.
        return Collections.unmodifiableList(items);
    }

    public final CourseRatingSummary getResult() {
        ensureLoaded();
        // Null when the last load failed.
        return result;
    }

    /**
     * The courses of the degree programme; also what the degree's evaluation actions work on.
     */
    public final List getCourses() {
        return getItemList();
    }

    public final List getEvaluations() {
        return getItemList();
    }

    /**
     * Drops the loaded courses, so the next access reads them again.
     */
    public final void invalidate() {
        reset();
    }

    public final List getAll() {
        return getItemList();
    }
}
