/*
 * Read-only entry of the userlog table, created through a cache backed by UserLogDao and filled
 * lazily by readRow. logEvent writes new rows through the store after checking that the user,
 * evaluation and subject still exist, while saving or deleting an existing entry is refused. Most
 * getters call ensureLoaded first, and ordering compares the records' timestamps.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UserLog extends AbstractReloadable implements Deletable, Comparable {

    static final Database database = Initializer.getDbmsHolder();
    UserLogRecord data = new UserLogRecord();
    private static DbEntityStore dao;
    /**
     * dao is assigned inside this initializer, and logEvent inserts through it.
     */
    private static Cache cache = CacheManager.create(dao = new UserLogDao());
    private static final Logger log0 = Logger.getLogger(UserLog.class);

    private UserLog() {
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        throw new UnsupportedOperationException();
    }

    @Override
    final String getTableName() {
        return "userlog";
    }

    @Override
    final void clearId() {
        data.recordId = null;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {
        data.userId = rs.getIntByName("userid");
        data.userName = rs.getStringByName("username");
        Integer evalId = rs.getIntegerByName("evalid");
        data.evaluation = (evalId == null) ? null : Evaluation.loadFromDB2(evalId);
        Integer subjectId = rs.getIntegerByName("fachid");
        data.subject = (subjectId == null) ? null : Subject.loadFromDB2(subjectId);
        data.eventType = UserLogEventType.fromCode(rs.getIntByName("eventtype"));
        data.timestamp = rs.getTimestampByName("timestmp").getTime();
    }

    @Override
    public final boolean canDelete() {
        return false;
    }

    @Override
    public final void delete() {
        throw new UnsupportedOperationException();
    }

    private String getUserName() {
        ensureLoaded();
        return data.userName;
    }

    public final Evaluation getEvaluation() {
        ensureLoaded();
        return data.evaluation;
    }

    public final Subject getSubject() {
        ensureLoaded();
        return data.subject;
    }

    public final long getTimestamp() {
        ensureLoaded();
        return data.timestamp;
    }

    /**
     * Looks the user up again on each call from the stored user id.
     */
    private User getUser() {
        ensureLoaded();
        return User.findById(data.userId);
    }

    public final UserLogEventType getEventType() {
        ensureLoaded();
        return data.eventType;
    }

    /**
     * Newest entries first; each id is resolved through the cache.
     */
    public static List getAllLogEntries() {
        PreparedStatementWrapper statement = null;
        try {
            statement = database.getPreparedStatement("SELECT id FROM userlog ORDER BY timestmp DESC");
            ResultSetWrapper rs = statement.executeQuery();
            List result = new ArrayList();
            while (rs.next()) {
                Integer id = rs.getInt(1);
                result.add((UserLog) cache.create(id));
            }
            return result;
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    /**
     * Returns silently if the user, evaluation or subject no longer exists; all three must be
     * non-null. The user name is stored as a snapshot, and the time comes from the database server
     * rather than the local clock.
     */
    public static void logEvent(User user, Evaluation eval, Subject subject, UserLogEventType type) {
        if (!User.exists(user.getUserId())) {
            return;
        }
        if (!Evaluation.existsById(eval.getId())) {
            return;
        }
        if (!Subject.existsById(subject.getId())) {
            return;
        }
        dao.insertRecord(
                new UserLogRecord(user.getUserId(), user.getName17(), eval, subject, type,
                database.getServerTime().getTime()));
    }

    /**
     * Prefers the current name of the user found by id and falls back to the stored user name when
     * getUser returns null.
     */
    public final String getDisplayName() {
        User user = getUser();
        if (user != null) {
            return user.getName17();
        } else {
            return getUserName();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserLog)) {
            return false;
        }
        final UserLog other = (UserLog) obj;
        if (data != null ? !data.equals(other.data) : other.data != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (data != null) {
            return data.hashCode();
        } else {
            return 0;
        }
    }

    private UserLogRecord getData9() {
        ensureLoaded();
        return data;
    }

    @Override
    public final Object getData() {
        return data.recordId;
    }

    @Override
    public int compareTo(Object o) {
        UserLog that = (UserLog) o;

        return this.getData9().compareByTimestamp(that.getData9());
    }

    // Lets other classes of this package create instances despite the private constructor.
    UserLog(byte b) {
        this();
    }
}
