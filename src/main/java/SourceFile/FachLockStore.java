/*
 * Keeps per-subject lock rows in the schloss table over JDBC and decides who may take, refresh or
 * drop them, with end times set and compared on the database clock. Most writes go through
 * acquireLock. It reads the current rows with queryLocks and findSingleLock, then refreshes the
 * caller's own row via updateLock, inserts one via insertLock, or throws LockException with a
 * LockFailure reason. insertLock and updateLock commit and hand the transaction connection back
 * themselves. Depending on what DatabaseSchema reports, a row may also carry a request message, a
 * confirmation time and a concurrentwrite flag, and queryLocks, insertLock and updateLock pick
 * their SQL to match. In the schemas with request columns, reading also deletes the expired
 * unconfirmed rows it meets, and the public lookups answer null, 0, false or an empty list when
 * SQL fails.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class FachLockStore {
    private static final Logger logger = Logger.getLogger(FachLockStore.class);
    /**
     * Resolved once when the class is initialized, so Initializer must already hold the database
     * holder before any method here is first used; all connections and pooled statements below
     * come from it.
     */
    private static final Database connectionProvider = Initializer.getDbmsHolder();

    // Expired entries without a confirmed request are deleted while reading.
    private static List queryLocks(Connection connection, int fachId, boolean requestForLock,
            Boolean concurrentWrite) {
        // SQL failures are only logged, so the caller gets an empty or partly filled list and
        // never sees the exception.
        List result = new ArrayList();
        try {
            // The database clock is read first so that the expiry test compares each row's end
            // time with the same clock insertLock and updateLock used to write it.
            Timestamp dbtime = queryDbTime(connection);
            if(DatabaseSchema.hasConcurrentWrite()) {
                PreparedStatement stmt;
                // For request lookups the concurrentWrite filter is ignored and all request rows
                // of the subject are read; otherwise null reads every non-request row, and TRUE or
                // FALSE narrows the read to concurrent or exclusive rows.
                if(requestForLock) {
                    stmt = connection.prepareStatement("SELECT benutzerid, clientid, timerep, requestMessage, "
                            + "requestconfirmed, permanent, concurrentwrite FROM schloss WHERE fachid=? AND requestMessage"
                            + " IS NOT NULL");
                } else if(concurrentWrite == null) {
                    stmt = connection.prepareStatement("SELECT benutzerid, clientid, timerep, requestMessage, "
                            + "requestconfirmed, permanent, concurrentwrite FROM schloss WHERE fachid=? "
                            + " AND requestMessage IS NULL");
                } else {
                    stmt = connection.prepareStatement("SELECT benutzerid, clientid, timerep, requestMessage, "
                            + "requestconfirmed, permanent, concurrentwrite FROM schloss WHERE fachid=? AND "
                            + "concurrentwrite=? AND requestMessage IS NULL");
                    stmt.setBoolean(2, concurrentWrite.booleanValue());
                }
                stmt.setInt(1, fachId);
                try {
                ResultSet r = stmt.executeQuery();
                while(r.next()) {
                    Timestamp timeRep = r.getTimestamp(3);
                    String requestMessage = null;
                    Timestamp requestConfirmed = null;
                    // Only request lookups read the message and confirmation; for other lookups
                    // both stay null, so every non-request row goes through the expiry test below.
                    if(requestForLock) {
                        requestMessage = r.getString(4);
                        if(r.getObject(5) != null) {
                            requestConfirmed = r.getTimestamp(5);
                        }
                    }
                    int userId = r.getInt(1);
                    int clientId = r.getInt(2);
                    // An end time equal to the database time already counts as expired: with
                    // dbtime 10:00, a row ending 10:00 is deleted and one ending 10:01 is kept. A
                    // request row with a confirmation time is kept even after its end. The delete
                    // skips ownership checks and runs on the caller's connection, not a separate
                    // one.
                    if(requestConfirmed == null && timeRep.compareTo(dbtime) <= 0) {
                        deleteLockRow(connection, userId, clientId, fachId, false, true);
                    } else {
                        boolean permanent = r.getBoolean(6);
                        boolean concurrent = r.getBoolean(7);

                        ResponseTiming lock = new ResponseTiming(User.findById(userId), Subject.getById(fachId),
                                clientId, dbtime, timeRep, requestMessage, requestConfirmed, permanent, Boolean
                                .valueOf(concurrent));
                        result.add(lock);
                    }
                }
                } finally {
                    stmt.close();
                }
            } else if(DatabaseSchema.hasLockRequests()) {
                PreparedStatement stmt = connection.prepareStatement("SELECT benutzerid, clientid, timerep, "
                        + "requestMessage, requestconfirmed, permanent FROM schloss WHERE fachid=? AND "
                        + "requestMessage IS " + (requestForLock? "NOT ":"") + "NULL");
                stmt.setInt(1, fachId);
                stmt.executeQuery();
                ResultSet r = stmt.getResultSet();
                while(r.next()) {
                    Timestamp timeRep = r.getTimestamp(3);
                    String requestMessage = null;
                    Timestamp requestConfirmed = null;
                    if(requestForLock) {
                        requestMessage = r.getString(4);
                        if(r.getObject(5) != null) {
                            requestConfirmed = r.getTimestamp(5);
                        }
                    }
                    int userId = r.getInt(1);
                    int clientId = r.getInt(2);
                    if(requestConfirmed == null && timeRep.compareTo(dbtime) <= 0) {
                        deleteLockRow(connection, userId, clientId, fachId, false, true);
                    } else {
                        boolean permanent = r.getBoolean(6);
                        ResponseTiming lock = new ResponseTiming(User.findById(userId), Subject.getById(fachId),
                                clientId, dbtime, timeRep, requestMessage, requestConfirmed, permanent, Boolean.FALSE);
                        result.add(lock);
                    }
                }
                stmt.close();
            } else {
                // Oldest schema: only the first row is looked at, and an expired row is skipped
                // rather than deleted. A live row is built as permanent with no message or
                // confirmation.
                PreparedStatement stmt = connection.prepareStatement("SELECT benutzerid, clientid, timerep "
                        + "FROM schloss WHERE fachid=?");
                stmt.setInt(1, fachId);
                stmt.executeQuery();
                ResultSet r = stmt.getResultSet();
                if(r.next()) {
                    Timestamp timeRep = r.getTimestamp(3);
                    if(timeRep.compareTo(dbtime) > 0) {
                        ResponseTiming lock = new ResponseTiming(User.findById(r.getInt(1)), Subject.getById(fachId),
                                r.getInt(2), dbtime, timeRep, null, null, true, Boolean.FALSE);
                        result.add(lock);
                    }
                }
                stmt.close();
            }
        } catch (SQLException sqle) {
            logger.error("Exception: " + sqle);
        }
        return result;
    }

    /**
     * Gives false both when there is no request row and when findRequestLock could not get a
     * connection.
     */
    public static boolean hasRequestLock(Subject fach) {
        ResponseTiming ct = findRequestLock(fach);
        return (ct != null) ? true : false;
    }

    /**
     * Takes a 3-minute lock with the permanent column set, for the current user under the client
     * id Initializer reports.
     */
    public static void lockFach(Subject fach, boolean concurrentWrite) throws LockException {
        requestLock(AppContext.getUser(), Initializer.getClientId(), fach.getId().intValue(), 3, concurrentWrite);
    }

    public static void requestLock(User session, int questionNumber, int fachId, int durationMinutes, boolean concurrentWrite)
            throws LockException {
        // questionNumber becomes the row's clientid, and the stored lock lasts 3 minutes with
        // permanent set to true.
        acquireLock(session, questionNumber, fachId, 3, null, 0, true, concurrentWrite);
    }

    public static void requestLockNoWait(User session, int questionNumber, int fachId, int requestMinutes, boolean concurrentWrite)
            throws LockException {
        // Unlike requestLock, the row is stored as non-permanent and lasts requestMinutes. As in
        // every acquireLock call, a conflicting holder causes an immediate LockException.
        acquireLock(session, questionNumber, fachId, requestMinutes, null, 0, false, concurrentWrite);
    }

    /**
     * Takes a non-permanent lock of the given minutes on the subject for the current user and
     * this client while the evaluation's pages are uploaded; fails at once when it is taken.
     */
    public static void acquireNoWaitLock(Evaluation evaluation, int clientId, int fachId, int minutes,
            boolean concurrentWrite) throws LockException {
        logger.debug("locking subject " + fachId + " for " + evaluation);
        requestLockNoWait(AppContext.getUser(), clientId, fachId, minutes, concurrentWrite);
    }

    /** Gives up the lock acquireNoWaitLock took. */
    public static void releaseFachLock(Evaluation evaluation, int clientId, int fachId) {
        logger.debug("releasing subject " + fachId + " for " + evaluation);
        logoutUser(AppContext.getUser(), clientId, fachId);
    }

    public static void requestLockWithMessage(User session, int questionNumber, int fachId, int requestMinutes,
            String message) throws LockException {
        // A non-null message switches acquireLock to request rows. It refreshes the caller's
        // existing request row, leaving its stored message unchanged, or inserts a new 5-minute
        // row with the message. If another user holds a request row, it fails with
        // LOCKED_BY_OTHER_USER.
        acquireLock(session, questionNumber, fachId, 5, message, 0, false, false);
    }

    public static void renewLock(ResponseTiming timing) throws LockException {
        if(timing == null) {
            return;
        }
        // The request window of 5 makes this a request-row operation that never inserts: without
        // an existing request row acquireLock throws NO_LOCK_REQUEST. With one, a database time of
        // 10:00 gives an end of 10:06 and a confirmation of 10:05.
        acquireLock(timing.user, timing.questionNumber, timing.subject.getId().intValue(), 6, null, 5, false, false);
    }

    public static void releaseLock(ResponseTiming timing) {
        if(timing == null) {
            return;
        }
        // Deletes the timing's rows for its user, client and subject, but only when a request row
        // of that user and client exists there.
        logoutUserInternal(timing.user, timing.questionNumber, timing.subject.getId().intValue(), true);
    }

    /**
     * Central decision for taking, refreshing or requesting a lock. On success, insertLock or
     * updateLock writes, commits and returns the connection. On each failure branch the connection
     * is returned before LockException or IllegalStateException is thrown. lockOrUnlock is written
     * to the permanent column and durationMinutes sets the end time.
     */
    private static void acquireLock(User session, int questionNumber, int fachId, int durationMinutes,
            String requestMessage, int requestWindowMinutes, boolean lockOrUnlock, boolean concurrentWrite)
            throws LockException {
        int userId = session.getUserId();
        Connection conn;
        boolean requestForLock;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            // renewLock passes a window of 5 and requestLockWithMessage passes a message, so both
            // yield true; lockFach passes neither and yields false.
            requestForLock = (requestWindowMinutes > 0 || requestMessage != null);
        } catch (SQLException sqle) {
            connectionProvider.rollbackTransactionConnection(null, sqle);
            throw new LockException(LockFailure.SQLEXCEPTION, sqle);
        }

        // Only consulted below when requestForLock is false; in the concurrent schema a request
        // lookup ignores the TRUE filter.
        List concurrentLocks = queryLocks(conn, fachId, requestForLock, Boolean.TRUE);
        // The one exclusive row, or request row when requestForLock is set, that decides
        // ownership. queryLocks has already removed expired unconfirmed rows on this connection.
        ResponseTiming currentLock = findSingleLock(conn, fachId, requestForLock);
        ResponseTiming didntPlaidCurrentLock = null;
        if(!requestForLock) {
            // For an ordinary lock, the first request row on the subject is kept as a pending
            // request from someone else. It is dropped when it is the current lock itself or
            // belongs to the same user and client, so a caller's own request never forces it out.
            List didntPlaidCurrentLocks = queryLocks(conn, fachId, true, null);
            if(!didntPlaidCurrentLocks.isEmpty()) {
                didntPlaidCurrentLock = (ResponseTiming) didntPlaidCurrentLocks.get(0);
                if(didntPlaidCurrentLock.equals(currentLock)
                        || (didntPlaidCurrentLock.user.equals(session) && didntPlaidCurrentLock.questionNumber ==
                        questionNumber)) {
                    didntPlaidCurrentLock = null;
                }
            }
        }
        if(currentLock != null) {
            if(currentLock.user.getUserId().intValue() != userId) {
                connectionProvider.returnTransactionConnection2(conn, null);
                throw new LockException(LockFailure.LOCKED_BY_OTHER_USER, currentLock.user.getUserId()
                        .intValue());
            }
            // An existing row with client 0 accepts any client of the same user: a row with client
            // 0 and a caller with 4 proceeds, while a row with client 2 and a caller with 4 fails.
            if(currentLock.questionNumber != 0 && questionNumber != currentLock.questionNumber) {
                connectionProvider.returnTransactionConnection2(conn, null);
                throw new LockException(LockFailure.LOCKED_BY_OTHER_CLIENTID, currentLock.questionNumber);
            }
            try {
                long longDbTime = queryDbTime(conn).getTime();
                // If another party's request has ended before the current database time, the
                // caller gets FORCED_LOGOUT instead of a refreshed row.
                if(didntPlaidCurrentLock != null && didntPlaidCurrentLock.isEnded()
                        && didntPlaidCurrentLock.getEndTime() < longDbTime) {
                    connectionProvider.returnTransactionConnection2(conn, null);
                    throw new LockException(LockFailure.FORCED_LOGOUT, didntPlaidCurrentLock.user.getUserId().intValue());
                }
                updateLock(questionNumber, fachId, durationMinutes, requestWindowMinutes, lockOrUnlock, userId, conn, didntPlaidCurrentLock);
                return;
            } catch (SQLException sqle) {
                logger.error("Exception: ", sqle);
                connectionProvider.returnTransactionConnection2(conn, sqle);
                throw new LockException(LockFailure.SQLEXCEPTION, sqle);
            }
        } else if(!requestForLock && !concurrentLocks.isEmpty()) {
            // A concurrent caller whose user and client already hold a row just refreshes it. Any
            // other concurrent caller falls through and inserts its own row beside the existing
            // ones.
            if(concurrentWrite) {
                Set userIds = collectUserIds(concurrentLocks);
                if(userIds.contains(userId)) {
                    Set clientIds = collectClientIds(concurrentLocks, userId);
                    if(clientIds.contains(questionNumber)) {
                        updateLock(questionNumber, fachId, durationMinutes, requestWindowMinutes, lockOrUnlock, userId, conn, didntPlaidCurrentLock);
                        return;
                    }
                }
            } else {
                // An exclusive lock is refused while concurrent rows exist. If the caller holds
                // none of them, the other users' ids are reported. If the caller does hold some,
                // the caller's other client ids are reported, and when the caller's own client is
                // among them an IllegalStateException is thrown.
                Set userIds = collectUserIds(concurrentLocks);
                if(!userIds.contains(userId)) {
                    connectionProvider.returnTransactionConnection2(conn, null);
                    throw new LockException(LockFailure.LOCKED_BY_OTHER_USERS, userIds);
                }
                Set clientIds = collectClientIds(concurrentLocks, userId);
                if(!clientIds.contains(questionNumber)) {
                    connectionProvider.returnTransactionConnection2(conn, null);
                    throw new LockException(LockFailure.LOCKED_BY_OTHER_CLIENTIDS, clientIds);
                }
                connectionProvider.returnTransactionConnection2(conn, null);
                throw new IllegalStateException("Has concurrent write lock but wants non concurrent lock.");
            }
        }
        // Nothing of the caller's exists to refresh, and a renewal with a request window never
        // creates a row.
        if (requestWindowMinutes > 0) {
            connectionProvider.returnTransactionConnection2(conn, null);
            throw new LockException(LockFailure.NO_LOCK_REQUEST);
        }
        try {
            // The same forced-logout test as for an existing row, applied before a new row is
            // inserted.
            long longDbTime = queryDbTime(conn).getTime();
            if (didntPlaidCurrentLock != null && didntPlaidCurrentLock.isEnded()
                    && didntPlaidCurrentLock.getEndTime() < longDbTime) {
                connectionProvider.returnTransactionConnection2(conn, null);
                throw new LockException(LockFailure.FORCED_LOGOUT,
                        didntPlaidCurrentLock.user.getUserId().intValue());
            }
            // insertLock commits and returns the connection itself; if it throws, the catch below
            // returns the connection with the error.
            insertLock(questionNumber, fachId, durationMinutes, requestMessage, lockOrUnlock, concurrentWrite,
                    userId, conn, longDbTime);
            return;
        } catch (SQLException sqle) {
            logger.error("Exception: ", sqle);
            connectionProvider.returnTransactionConnection2(conn, sqle);
            throw new LockException(LockFailure.SQLEXCEPTION, sqle);
        }
    }

    /**
     * Expects an open transaction connection and takes over returning it on success.
     */
    private static void insertLock(int questionNumber, int fachId, int durationMinutes, String requestMessage,
            boolean lockOrUnlock, boolean concurrentWrite, int userId, Connection conn, long longDbTime)
            throws SQLException {
        // Database time plus whole minutes: 3 minutes adds 180000 ms, so 10:00:00 gives 10:03:00.
        Timestamp endTime = new Timestamp(longDbTime + 60000L * durationMinutes);
        if(logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Locking Fach #").append(fachId).append(" for user #").append(userId)
                    .append(" and clientID #").append(questionNumber).toString());
        }
        PreparedStatement stmt;
        // The column list follows the schema level. Without a message, requestmessage is set to
        // SQL NULL so that queryLocks treats the row as a non-request row.
        if(DatabaseSchema.hasConcurrentWrite()) {
            stmt = conn.prepareStatement("INSERT INTO schloss (benutzerid,clientid,fachid,timerep,requestmessage,"
                    + "permanent,concurrentwrite) VALUES (?,?,?,?,?,?,?)");
            stmt.setInt(1, userId);
            stmt.setInt(2, questionNumber);
            stmt.setInt(3, fachId);
            stmt.setTimestamp(4, endTime);
            if(requestMessage != null) {
                stmt.setString(5, requestMessage);
            } else {
                stmt.setNull(5, Types.VARCHAR);
            }
            stmt.setBoolean(6, lockOrUnlock);
            stmt.setBoolean(7, concurrentWrite);
        } else if(DatabaseSchema.hasLockRequests()) {
            stmt = conn.prepareStatement("INSERT INTO schloss (benutzerid,clientid,fachid,timerep,requestmessage,"
                    + "permanent) VALUES (?,?,?,?,?,?)");
            stmt.setInt(1, userId);
            stmt.setInt(2, questionNumber);
            stmt.setInt(3, fachId);
            stmt.setTimestamp(4, endTime);
            if(requestMessage != null) {
                stmt.setString(5, requestMessage);
            } else {
                stmt.setNull(5, Types.VARCHAR);
            }
            stmt.setBoolean(6, lockOrUnlock);
        } else {
            stmt = conn.prepareStatement("INSERT INTO schloss (benutzerid,clientid,fachid,timerep) VALUES "
                    + "(?,?,?,?)");
            stmt.setInt(1, userId);
            stmt.setInt(2, questionNumber);
            stmt.setInt(3, fachId);
            stmt.setTimestamp(4, endTime);
        }
        stmt.executeUpdate();
        // Committed before the statement is closed and the connection returned, so the connection
        // goes back with the insert already applied.
        conn.commit();
        stmt.close();
        connectionProvider.returnTransactionConnection2(conn, null);
    }

    /**
     * Updates the row keyed by user, client and subject, and returns the connection on success and
     * on SQL failure alike.
     */
    private static void updateLock(int questionNumber, int fachId, int durationMinutes, int requestWindowMinutes,
            boolean lockOrUnlock, int userId, Connection conn,
            ResponseTiming didntPlaidCurrentLock) throws LockException {
        try {
            long longDbTime = queryDbTime(conn).getTime();
            if(didntPlaidCurrentLock != null && didntPlaidCurrentLock.isEnded()
                    && didntPlaidCurrentLock.getEndTime() < longDbTime) {
                connectionProvider.returnTransactionConnection2(conn, null);
                throw new LockException(LockFailure.FORCED_LOGOUT, didntPlaidCurrentLock.user.getUserId()
                        .intValue());
            }
            Timestamp endTime = new Timestamp(longDbTime + 60000L * durationMinutes);
            if(logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("Updating lock for Fach #").append(fachId)
                        .append(" and user #").append(userId).toString());
            }
            PreparedStatement stmt;
            // requestconfirmed is rewritten on every update: a positive window sets it to database
            // time plus that many minutes, and a window of 0 sets it to NULL, so an ordinary
            // refresh removes an earlier confirmation. permanent is overwritten with lockOrUnlock,
            // and the message and concurrentwrite columns stay as they are.
            if(DatabaseSchema.hasLockRequests()) {
                stmt = conn.prepareStatement("UPDATE schloss SET timerep=?, requestconfirmed=?, permanent=? "
                        + "WHERE benutzerid=? AND clientid=? AND fachid=?");
                stmt.setTimestamp(1, endTime);
                if(requestWindowMinutes > 0) {
                    stmt.setTimestamp(2, new Timestamp(longDbTime + 60000L * requestWindowMinutes));
                } else {
                    stmt.setNull(2, Types.TIMESTAMP);
                }
                stmt.setBoolean(3, lockOrUnlock);
                stmt.setInt(4, userId);
                stmt.setInt(5, questionNumber);
                stmt.setInt(6, fachId);
            } else {
                // The oldest schema only has the end time to move.
                stmt = conn.prepareStatement("UPDATE schloss SET timerep=? WHERE benutzerid=? AND clientid=? "
                        + "AND fachid=?");
                stmt.setTimestamp(1, endTime);
                stmt.setInt(2, userId);
                stmt.setInt(3, questionNumber);
                stmt.setInt(4, fachId);
            }
            stmt.executeUpdate();
            conn.commit();
            stmt.close();
            connectionProvider.returnTransactionConnection2(conn, null);
        } catch (SQLException sqle) {
            logger.error("Exception: ", sqle);
            connectionProvider.returnTransactionConnection2(conn, sqle);
            throw new LockException(LockFailure.SQLEXCEPTION, sqle);
        }
    }

    /**
     * Client numbers of the rows held by one user; duplicates collapse, and the set is empty when
     * the user holds none.
     */
    private static Set collectClientIds(List concurrentLocks, int userId) {
        Set clientIds = new HashSet();
        Iterator it = concurrentLocks.iterator();

        while(it.hasNext()) {
            ResponseTiming concurrentLock = (ResponseTiming) it.next();
            if(concurrentLock.user.getUserId().intValue() == userId) {
                clientIds.add(concurrentLock.questionNumber);
            }
        }

        return clientIds;
    }

    /**
     * Distinct user ids of all the given rows, kept as the Integer objects getUserId returns.
     */
    private static Set collectUserIds(List concurrentLocks) {
        Set userIds = new HashSet(concurrentLocks.size());
        Iterator it = concurrentLocks.iterator();

        while(it.hasNext()) {
            ResponseTiming concurrentLock = (ResponseTiming) it.next();
            userIds.add(concurrentLock.user.getUserId());
        }

        return userIds;
    }

    /**
     * Deletes the current user's rows on this subject under the Initializer client id, but only if
     * that user and client hold a non-request row there.
     */
    public static void unlockFach(Subject fach) {
        logoutUserInternal(AppContext.getUser(), Initializer.getClientId(), fach.getId().intValue(), false);
    }

    /**
     * Removes every row of the subject, whatever its user, client or kind. finally returns the
     * connection with any SQL error, even when it could not be obtained and conn is still null.
     */
    public static void deleteFachLocks(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            PreparedStatement stmt = conn.prepareStatement("DELETE FROM schloss WHERE fachid=?");
            stmt.setInt(1, fach.getId());
            stmt.executeUpdate();
            conn.commit();
            stmt.close();
        } catch (SQLException sqle) {
            error = sqle;
            logger.error("Exception: ", sqle);
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    /**
     * Deletion happens only if this user and client hold an exclusive or concurrent row on the
     * subject.
     */
    public static void logoutUser(User session, int questionNumber, int fachId) {
        logoutUserInternal(session, questionNumber, fachId, false);
    }

    /**
     * Opens its own transaction, deletes with the ownership check and commits; failures are logged
     * and handed to the provider, not thrown.
     */
    private static void logoutUserInternal(User session, int questionNumber, int fachId, boolean requestForLock) {
        int userId = session.getUserId();
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            deleteLockRow(conn, userId, questionNumber, fachId, requestForLock, false);
            conn.commit();
        } catch (SQLException sqle) {
            error = sqle;
            logger.error("Exception: ", sqle);
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    /**
     * Without ignoreChecks, the delete only proceeds when a row of the given kind (request or not)
     * belongs to this user and client. The caller is left to commit.
     */
    private static void deleteLockRow(Connection conn, int userId, int questionNumber, int fachId,
            boolean requestForLock, boolean ignoreChecks) throws SQLException {
        if(!ignoreChecks) {
            List locks = queryLocks(conn, fachId, requestForLock, null);
            if(locks.isEmpty()) {
                return;
            }
            boolean stop = true;

            ResponseTiming t;
            // stop starts true, and after each element the update clause ANDs in "this row is not
            // ours", so stop stays true only when no row matches. For example, rows (user 5,
            // client 1) and (user 7, client 2) with user 7 and client 2 make stop false.
            for (Iterator it = locks.iterator(); it.hasNext(); stop &= t.user.getUserId().intValue() != userId
                    || questionNumber != t.questionNumber) {
                t = (ResponseTiming) it.next();
            }

            if(stop) {
                return;
            }
        }
        // Keyed only by user, client and subject, so once the check passes this removes that
        // client's request and non-request rows on the subject together.
        PreparedStatement stmt = conn.prepareStatement("DELETE FROM schloss WHERE benutzerid=? AND clientid=? "
                + "AND fachid=?");
        stmt.setInt(1, userId);
        stmt.setInt(2, questionNumber);
        stmt.setInt(3, fachId);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Deletes this user and client's rows on every subject except protectedFachId and returns the
     * count. In the concurrent schema it then also deletes that client's request rows on all
     * subjects, the protected one included, adding to the count.
     */
    public static int deleteOtherFachLocks(User session, int questionNumber, int protectedFachId) {
        PreparedStatementWrapper stmt = null;
        try {
            int userId = session.getUserId();
            stmt = connectionProvider.getPreparedStatement("DELETE FROM schloss WHERE benutzerid=? AND clientid=? "
                    + "AND fachid<>?");
            stmt.setInt(1, userId);
            stmt.setInt(2, questionNumber);
            stmt.setInt(3, protectedFachId);
            int ret = stmt.executeUpdate();
            if(DatabaseSchema.hasConcurrentWrite()) {
                // The first statement is returned before the second is fetched, and finally
                // returns whichever statement is current.
                connectionProvider.returnPreparedStatement(stmt);
                stmt = connectionProvider.getPreparedStatement("DELETE FROM schloss WHERE benutzerid=? AND "
                        + "clientid=? AND requestmessage IS NOT NULL");
                stmt.setInt(1, userId);
                stmt.setInt(2, questionNumber);
                ret += stmt.executeUpdate();
            }
            return ret;
        } finally {
            connectionProvider.returnPreparedStatement(stmt);
        }
    }

    /**
     * Removes all rows of one user and client on any subject and returns how many were deleted.
     */
    public static int deleteClientLocks(int userId, int questionNumber) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = connectionProvider.getPreparedStatement("DELETE FROM schloss WHERE benutzerid=? AND clientid=?");
            stmt.setInt(1, userId);
            stmt.setInt(2, questionNumber);
            int count = stmt.executeUpdate();
            return count;
        } finally {
            connectionProvider.returnPreparedStatement(stmt);
        }
    }

    /**
     * Deletes rows whose end lies strictly before the server time, including confirmed request
     * rows. queryLocks differs here: it also treats an equal time as expired, but keeps confirmed
     * requests.
     */
    public static int deleteExpiredLocks() {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = connectionProvider.getPreparedStatement("DELETE FROM schloss WHERE timerep<?");
            stmt.setTimestamp(1, connectionProvider.getServerTime());
            int count = stmt.executeUpdate();
            return count;
        } finally {
            connectionProvider.returnPreparedStatement(stmt);
        }
    }

    /**
     * Gives the user of the first exclusive non-request row, or null when there is none or the
     * connection could not be obtained.
     */
    public static User getLockHolder(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            List locks = queryLocks(conn, fach.getId().intValue(), false, Boolean.FALSE);
            User ret;
            if(locks.isEmpty()) {
                ret = null;
            } else {
                ResponseTiming specialResponse = (ResponseTiming) locks.get(0);
                ret = specialResponse.user;
            }
            return ret;
        } catch (SQLException sqle) {
            error = sqle;
            return null;
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    /**
     * Gives durationMinutes of the first exclusive non-request row, or 0 when there is none or on
     * SQL failure.
     */
    public static int getLockLevel(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            List locks = queryLocks(conn, fach.getId().intValue(), false, Boolean.FALSE);
            int ret;
            if(locks.isEmpty()) {
                ret = 0;
            } else {
                ResponseTiming specialResponse = (ResponseTiming) locks.get(0);
                ret = specialResponse.durationMinutes;
            }
            return ret;
        } catch (SQLException sqle) {
            error = sqle;
            return 0;
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    /**
     * For each of the user's subjects, plus the root subject when includeAnheang is set and
     * session.isHidden() is true, this runs acquireLock with a 6-minute, non-permanent exclusive
     * lock. That refreshes the user's own row or inserts one, and subjects where it fails are
     * passed over.
     */
    public static void releaseForUser(User session, int questionNumber, boolean includeAnheang) {

        List subjects = session.getSubjectsOf(false);
        if(includeAnheang && session.isHidden()) {
            subjects.add(Subject.getRoot());
        }

        Iterator it = subjects.iterator();

        while(it.hasNext()) {
            Subject fach = (Subject) it.next();
            try {
                acquireLock(session, questionNumber, fach.getId().intValue(), 6, null, 0, false, false);
            } catch (LockException ignored) {
                // a subject that cannot be handled is skipped
            }
        }

    }

    public static void releaseCurrentUserLock(Subject fach, int questionNumber, boolean concurrentWrite)
            throws LockException {
        // The same 6-minute non-permanent exclusive acquisition, for the current user under the
        // Initializer client id; any LockException reaches the caller.
        acquireLock(AppContext.getUser(), Initializer.getClientId(), fach.getId().intValue(), 6, null, 0,
                false, false);
    }

    /**
     * 0 stands for no exclusive row or a failure. acquireLock, however, treats a row with client 0
     * as matching any client.
     */
    public static int getLockClientId(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            ResponseTiming currentLock = findSingleLock(conn, fach.getId(), false);
            return currentLock == null? 0:currentLock.questionNumber;
        } catch (SQLException sqle) {
            error = sqle;
            return 0;
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    /**
     * Never throws: SQL problems reach here as an empty list from queryLocks and so as null. More
     * than one row is only logged, and the first is used.
     */
    private static ResponseTiming findSingleLock(Connection conn, Integer fachId, boolean requestLock) {
        List concurrentLocks = queryLocks(conn, fachId.intValue(), requestLock, Boolean.FALSE);
        if(concurrentLocks.size() > 1) {
            logger.error("More than one non concurrent lock entry");
        }

        return concurrentLocks.isEmpty()? null:(ResponseTiming) concurrentLocks.get(0);
    }

    /**
     * True only when an exclusive row exists whose flagged value is Boolean.TRUE and the subject
     * has no request row; a null flagged counts as false.
     */
    public static boolean isPermanentlyLocked(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            ResponseTiming nonRequestLock = findSingleLock(conn, fach.getId(), false);
            ResponseTiming requestLock = findSingleLock(conn, fach.getId(), true);
            return nonRequestLock != null && nonRequestLock.flagged != null
                    && nonRequestLock.flagged.booleanValue() && requestLock == null;
        } catch (SQLException sqle) {
            error = sqle;
            return false;
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    /**
     * Runs the DBMS-specific current-timestamp query on the given connection and reads its first
     * row; closing the statement in finally also closes its result set.
     */
    private static Timestamp queryDbTime(Connection connection2) throws SQLException {
        Statement stmt = connection2.createStatement();
        try {
            ResultSet dbtime = stmt.executeQuery(Initializer.getDbmsSettings().currentTimestampSql());
            dbtime.next();
            return dbtime.getTimestamp(1);
        } finally {
            stmt.close();
        }
    }

    /**
     * Request row on the subject currently selected in AppContext, or null.
     */
    public static ResponseTiming getCurrentRequestLock() {
        return findRequestLock(AppContext.getCurrentSubject());
    }

    /**
     * Opens a short transaction connection for one lookup and gives null both when no request row
     * exists and when the connection fails.
     */
    public static ResponseTiming findRequestLock(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            return findSingleLock(conn, fach.getId(), true);
        } catch (SQLException sqle) {
            error = sqle;
            return null;
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    /**
     * Same as findRequestLock, but for the exclusive non-request row.
     */
    public static ResponseTiming findLock(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            return findSingleLock(conn, fach.getId(), false);
        } catch (SQLException sqle) {
            error = sqle;
            return null;
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }

    public static void releaseLockForClient(User session, int takenLevel, Integer takenFachId) {
        // takenLevel is used as the client id, and rows are deleted only when a request row of
        // that user and client exists on the subject.
        logoutUserInternal(session, takenLevel, takenFachId.intValue(), true);
    }

    /**
     * Users holding concurrent non-request rows, each listed once because the ids pass through a
     * set, sorted by User's natural ordering. On SQL failure an immutable empty list is returned.
     */
    public static List getLockedUsers(Subject fach) {
        Connection conn = null;
        SQLException error = null;
        try {
            conn = connectionProvider.getTransactionConnection2(FachLockStore.class);
            List list = new ArrayList();
            Set usersNames = collectUserIds(queryLocks(conn, fach.getId().intValue(), false, Boolean.TRUE));
            Iterator it = usersNames.iterator();

            while(it.hasNext()) {
                Integer userId = (Integer) it.next();
                list.add(User.findById(userId));
            }

            Collections.sort(list);
            return list;
        } catch (SQLException sqle) {
            error = sqle;
            return Collections.emptyList();
        } finally {
            connectionProvider.returnTransactionConnection2(conn, error);
        }
    }
}
