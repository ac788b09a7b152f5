/*
 * Counts the participants registered under one evaluation, loaded lazily by one query on the
 * participant table, matched on projectid. getCount and count return that number. getEventCount
 * and getParticipantCount instead read the course totals through the evaluation's courseCount.
 * invalidate resets the loaded state.
 */
package SourceFile;

import java.sql.Connection;

public final class ParticipantCount extends LazyLoadable {
    private int count;

    public ParticipantCount(Evaluation evaluation) {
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
                    "SELECT COUNT(*) FROM participant WHERE projectid=?"
            );
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ResultSetWrapper rs = ps.executeQuery();
            if (ps.hasException()) return false;
            rs.next();
            // COUNT(*) returns one row, so next() is not checked, and an evaluation without
            // participants gives 0.
            count = rs.getInt(1);
        } finally {
            Evaluation.database.returnPreparedStatement(ps);
        }
        return true;
    }

    /**
     * Liefert die Anzahl der Teilnehmer.
     */
    public final int getCount() {
        ensureLoaded();
        return count;
    }

    @Override
    protected final void onSave(Connection connection) {
    }

    public final int count() {
        return getCount();
    }

    /** The number of courses of the evaluation. */
    public final int getEventCount() {
        // No ensureLoaded here, because CourseCount loads this value itself.
        return ((Evaluation) syncRoot).courseCount.getCount();
    }

    /** The sum of the participant numbers declared on the evaluation's courses. */
    public final int getParticipantCount() {
        return ((Evaluation) syncRoot).courseCount.getParticipants();
    }

    public final void invalidate() {
        reset();
    }
}
