/*
 * Static data access for pending questionnaires: header rows in pendingquestionnaire, looked up by
 * course and token, and answer rows in pendingdata keyed by pending id. getOrCreatePendingId finds
 * or inserts a header inside a transaction connection. pendingExists and findPendingId look
 * headers up. getPendingIds, getPendingQuestionnaire and getPendingData read rows back. The delete
 * methods remove answers before their header through deletePendingRows. A token is stored and
 * compared only after Token.localize with the course id, so a lookup matches only under the same
 * course id that was used when the row was inserted.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class PendingQuestionnaireDao {
    private static final Logger logger = Logger.getLogger(PendingQuestionnaireDao.class);
    private static Database database = Initializer.getDbmsHolder();

    /**
     * This returns -1 for a null token or when any SQLException occurs. Otherwise it returns the
     * existing id for the course and token, or a new id taken from the "pendingseq" sequence after
     * inserting the header row.
     */
    public static int getOrCreatePendingId(final Integer courseId, final String token) {
        if (token == null) {
            return -1;
        }
        int returnValue = -1;
        Connection c = null;
        SQLException throwable = null;
        try {
            // Success and failure alike end in the finally block, which passes the connection and
            // any caught exception to rollbackTransactionConnection.
            c = database.getTransactionConnection2(PendingQuestionnaireDao.class);
            Integer pendingId = findPendingId(c, courseId, token);

            if (pendingId == null) {
                final int i = Initializer.getDbmsSettings().nextSequenceValue("pendingseq");
                // A non-positive sequence value is thrown as an SQLException, so the catch records
                // it and the method returns -1 without inserting.
                if (i <= 0) {
                    throw new SQLException("unknown reason");
                }
                pendingId = i;
                PreparedStatement ps2 = c.prepareStatement(
                        "INSERT INTO pendingquestionnaire (" + "id," + "token," + "veranstaltungid," + "lastupdate," +
                                "starttime," + "lang)" + " VALUES (?,?,?,?,?,?)");
                try {
                ps2.setInt(1, pendingId);
                // The localized token is stored, matching what findPendingId searches for.
                // lastupdate and starttime get the same instant, and lang gets the canonical
                // language code.
                ps2.setString(2, Token.localize(courseId, token));
                ps2.setInt(3, courseId);
                final Timestamp now = new Timestamp(System.currentTimeMillis());
                ps2.setTimestamp(4, now);
                ps2.setTimestamp(5, now);
                ps2.setString(6, Language.CANONICAL_LANGUAGE.getTwoLetterCode());
                ps2.executeUpdate();
                } finally {
                    Database.closeStatements(ps2);
                }
            }
            // This line is reached only after the lookup, and any needed insert, completed without
            // an exception.
            returnValue = pendingId;
        } catch (final SQLException ex) {
            throwable = ex;
        } finally {
            database.rollbackTransactionConnection(c, throwable);
        }
        return returnValue;
    }

    /**
     * The result is false for null arguments, for no matching row, and for an SQLException, which
     * is also logged.
     */
    public static boolean pendingExists(final Integer veranstaltung, final String token) {
        if (token == null || veranstaltung == null) {
            return false;
        }
        Connection c = null;
        SQLException throwable = null;
        try {
            c = database.getConnection2(PendingQuestionnaireDao.class);
            Integer pendingId = findPendingId(c, veranstaltung, token);
            return (pendingId != null);

        } catch (final SQLException e) {
            logger.error(e);
            throwable = e;
        } finally {
            database.returnConnection2(c, throwable);
        }
        return false;
    }

    /**
     * A null token short-circuits to null without a query. When rows match, only the first id is
     * returned.
     */
    private static Integer findPendingId(final Connection c, final Integer veranstaltung, final String token) throws
        SQLException {
        if (token == null) {
            return null;
        }
        PreparedStatement ps = c.prepareStatement("SELECT id FROM pendingquestionnaire WHERE" + " veranstaltungid=?" +
            " AND token=?");
        try {
        ps.setInt(1, veranstaltung);
        ps.setString(2, Token.localize(veranstaltung, token));
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            return rs.getInt(1);
        } else {
            return null;
        }
        } finally {
            Database.closeStatements(ps);
        }
    }

    /**
     * Every pending id for the course is returned as an Integer, in whatever order the database
     * yields them. An empty list means none exist.
     */
    public static List getPendingIds(final Course2 veranstaltung) {
        PreparedStatementWrapper pendingIdPreparedStatement = null;
        try {
            pendingIdPreparedStatement = database.getPreparedStatement("SELECT id from pendingquestionnaire WHERE " +
                "veranstaltungid=?");
            pendingIdPreparedStatement.setInt(1, veranstaltung.getId().intValue());
            ResultSetWrapper pendingIdDBResultSet = pendingIdPreparedStatement.executeQuery();
            List result = new ArrayList();
            while (pendingIdDBResultSet.next()) {
                result.add(pendingIdDBResultSet.getInt(1));
            }
            return result;
        } finally {
            database.returnPreparedStatement(pendingIdPreparedStatement);
        }
    }

    /**
     * The first matching row is turned into a Participation through Participation.fromTokenRow.
     * The result is null when no row has the id.
     */
    public static Participation getPendingQuestionnaire(final int pendingId) {
        PreparedStatementWrapper pendingQuestionnairePreparedStatement = null;
        try {
            pendingQuestionnairePreparedStatement = database.getPreparedStatement("SELECT * from pendingquestionnaire" +
                " " +
                "WHERE id=?");
            pendingQuestionnairePreparedStatement.setInt(1, pendingId);
            ResultSetWrapper pendingQuestionnaireResultSet = pendingQuestionnairePreparedStatement.executeQuery();
            if (pendingQuestionnaireResultSet.next()) {
                return Participation.fromTokenRow(pendingQuestionnaireResultSet);
            } else {
                return null;
            }
        } finally {
            database.returnPreparedStatement(pendingQuestionnairePreparedStatement);
        }
    }

    // maps each question id to the list of its pending answers
    public static HashMap getPendingData(final int pendingId) {
        // An id of zero or less returns an empty map without querying, which covers the -1 failure
        // value from getOrCreatePendingId. The int is concatenated straight into the SQL.
        HashMap result = new HashMap();
        if (pendingId > 0) {
            ResultSetWrapper rs =
                database.runQuery2("SELECT frageid, antwort FROM pendingdata WHERE pendingid=" + pendingId);
            while (rs.next()) {
                final String frageid = rs.getString(1);
                final String antwort = rs.getString(2);
                // For example, the rows (q1,a), (q1,b) and (q2,c) produce {q1=[a,b], q2=[c]}, with
                // answers in row order.
                if (result.containsKey(frageid)) {
                    List sl = (List) result.get(frageid);
                    sl.add(antwort);
                    result.put(frageid, sl);
                } else {
                    List sl = new ArrayList();
                    sl.add(antwort);
                    result.put(frageid, sl);
                }
            }
        }
        return result;
    }

    /**
     * This works on the caller's connection, so the deletion joins whatever transaction the caller
     * holds. It looks up by the token's key value and does nothing when no pending row exists.
     */
    public static void deletePendingByToken(final Connection c, final Integer veranstaltung, final Token token) throws
        SQLException {
        Integer pendingId = findPendingId(c, veranstaltung, token.key.value);
        if (pendingId != null) {
            deletePendingRows(c, pendingId);
        }
    }

    /**
     * This uses its own pooled connection. An SQLException is logged and handed back with the
     * connection rather than rethrown.
     */
    public static void deletePending(final Integer pendingId) {
        Connection c = null;
        SQLException throwable = null;
        try {
            c = database.getConnection2(PendingQuestionnaireDao.class);
            deletePendingRows(c, pendingId);
        } catch (final SQLException e) {
            logger.error(e);
            throwable = e;
        } finally {
            database.returnConnection2(c, throwable);
        }
    }

    private static void deletePendingRows(final Connection c, final Integer pendingId) throws SQLException {
        Statement s = c.createStatement();
        try {
            // Answer rows for the id are removed first, then the header row, with the id
            // concatenated into both statements.
            s.executeUpdate("DELETE FROM pendingdata WHERE pendingid=" + pendingId);
            s.executeUpdate("DELETE FROM pendingquestionnaire WHERE id=" + pendingId);
        } finally {
            Database.closeStatements(s);
        }
    }
}
