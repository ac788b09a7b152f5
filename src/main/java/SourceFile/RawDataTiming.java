/*
 * Finds the newest raw-data entry of an evaluation and reports its time and whether it came from
 * paper or online input. loadData skips unsaved evaluations and those with no data. It then takes
 * the highest rawdatavl id over the evaluation's courses and reads that row's time and duration. A
 * duration of -1 means paper input; any other value means online. The getters load on first use.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Liefert den Zeitpunkt der letzten Neueingabe von Rohdaten.
 */
public final class RawDataTiming extends LazyLoadable {
    private Integer maxRawDataId;
    private Date timestamp;
    private EvaluationSource mode;

    public RawDataTiming(Evaluation evaluation) {
        super(evaluation);
    }

    @Override
    protected final boolean loadData() {
        if (((Evaluation) syncRoot).getId() == null) return false; // not yet saved
        // When there is no data of any source, the fields are cleared and the load counts as
        // successful without running a query.
        if (((Evaluation) syncRoot).countByType(EvaluationSource.ALL) == 0) {
            maxRawDataId = null;
            timestamp = null;
            mode = null;
            return true;
        }
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement(
                    "SELECT MAX(rv.id) FROM rawdatavl rv, veranstaltung v WHERE v.id = rv.veranstaltungid AND v.evalid=?"
            );
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ResultSetWrapper rs = ps.executeQuery();
            if (ps.hasException()) return false;

            // Without a row, all three fields are cleared and the load still succeeds.
            if (!rs.next()) {
                maxRawDataId = null;
                timestamp = null;
                mode = null;
                return true;
            }
            // The entry with the largest id is the one whose time and mode are reported.
            maxRawDataId = rs.getInt(1);
            // The first statement is returned before the second is borrowed; finally returns
            // whichever statement ps holds last.
            database.returnPreparedStatement(ps);
            ps = database.getPreparedStatement(
                    "SELECT timerep, durationseconds FROM rawdatavl WHERE id=?"
            );
            ps.setInt(1, maxRawDataId);
            ResultSetWrapper timeRs = ps.executeQuery();
            if (ps.hasException()) return false;

            if (!timeRs.next()) {
                maxRawDataId = null;
                timestamp = null;
                mode = null;
                return true;
            }
            // A null timerep gives a null timestamp, while mode is still set from the duration.
            final java.sql.Timestamp jsqlDate = timeRs.getTimestamp(1);
            if (jsqlDate != null) {
                timestamp = new Date(jsqlDate.getTime());
            } else {
                timestamp = null;
            }
            int duration = timeRs.getInt(2);

            // Example: durationseconds of -1 gives PAPER; 0 or 125 gives ONLINE.
            if (duration == -1) {
                mode = EvaluationSource.PAPER;
            } else {
                mode = EvaluationSource.ONLINE;
            }
        } finally {
            database.returnPreparedStatement(ps);
        }
        return true;
    }

    @Override
    protected final boolean doSave() {
        return true;
    }

    /**
     * Liefert den Zeitstempel der Rohdaten.
     *
     * @return Zeitstempel der jüngsten Rohdatenveranstaltung der evaluation;
     *         <tt>null</tt>, wenn es keine Rohdaten gibt.
     */
    public final Date getTimestamp() {
        ensureLoaded();
        return timestamp;
    }

    /**
     * Liefert den Modus der letzten Eingabe (offline/online).
     */
    public final EvaluationSource getMode() {
        ensureLoaded();
        return mode;
    }

    @Override
    protected final void onSave(Connection connection) {
    }
}
