/*
 * Reads the number of courses of one evaluation and the sum of their declared participant numbers,
 * both in one lazy query. getCount and getParticipants trigger the load. invalidate resets the
 * loaded state so that the next access queries again. count and getSize simply return getCount,
 * and saving writes nothing.
 */
package SourceFile;

import java.sql.Connection;

public final class CourseCount extends LazyLoadable {
    private int courseCount;
    private int participantSum;

    public CourseCount(Evaluation evaluation) {
        super(evaluation);
    }

    @Override
    protected final boolean doSave() {
        return true;
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper ps = null;
        try {
            ps = Evaluation.database.getPreparedStatement(
                    "SELECT COUNT(*),SUM(participants) " +
                    "FROM veranstaltung " +
                    "WHERE evalid=?"
            );
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ResultSetWrapper rs = ps.executeQuery();
            if (ps.hasException()) return false;
            rs.next();
            courseCount = rs.getInt(1);
            // Both values come from the same result row, so the course count and the participant
            // sum describe the same set of veranstaltung rows.
            participantSum = rs.getInt(2);
        } finally {
            Evaluation.database.returnPreparedStatement(ps);
        }
        return true;
    }

    public final int getCount() {
        ensureLoaded();
        return courseCount;
    }

    public final int getParticipants() {
        ensureLoaded();
        return participantSum;
    }

    @Override
    protected final void onSave(Connection connection) {
    }

    /**
     * Drops the loaded count, so the next access reads it again.
     */
    public final void invalidate() {
        // reset is inherited from LazyLoadable; after it, the next getter runs loadData again.
        reset();
    }

    public final int count() {
        return getCount();
    }

    public final int getSize() {
        return getCount();
    }
}
