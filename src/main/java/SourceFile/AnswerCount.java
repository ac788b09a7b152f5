/*
 * Counts the answers recorded for one evaluation, loaded lazily on first access. loadData runs one
 * count query that joins raw data rows to the courses of the evaluation. getCount triggers that
 * load through ensureLoaded and returns the stored number. Saving writes nothing, so the count is
 * read-only.
 */
package SourceFile;

import java.sql.Connection;

public final class AnswerCount extends LazyLoadable {
    private int count;

    public AnswerCount(Evaluation evaluation) {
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
            ps = LOG_CONFIG.getPreparedStatement(
                    "SELECT count(r.antwort) FROM rawdata r, rawdatavl rv,  veranstaltung v" +
                    " WHERE r.id = rv.id AND rv.veranstaltungid = v.id" +
                    " AND v.evalid = ?"
            );
            // Binds the evaluation's id to the single placeholder of the join.
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ResultSetWrapper rs = ps.executeQuery();
            // On a query error loadData returns false before reading any row, and count keeps its
            // previous value.
            if (ps.hasException()) return false;
            // A count query yields one row, so the result of next() is not checked.
            rs.next();
            count = rs.getInt(1);
        } finally {
            LOG_CONFIG.returnPreparedStatement(ps);
        }
        return true;
    }

    /**
     * Liefert die Anzahl der Antworten.
     *
     * @return Anzahl der Eingaben. 0 wenn keine Eingaben.
     */
    public final int getCount() {
        ensureLoaded();
        return count;
    }

    @Override
    protected final void onSave(Connection connection) {
    }
}
