/*
 * Plain data of one log entry, filled by UserLog.readRow or by the constructor for new entries.
 * equals and hashCode depend only on recordId, so a record without an id equals only itself.
 * compareByTimestamp orders by timestamp and puts a record without an id before the other one.
 */
package SourceFile;

import java.util.Comparator;

public final class UserLogRecord implements Comparable {

    public UserLogRecord() {
    }

    public UserLogRecord(Integer uId, String uName, Evaluation eval, Subject sub, UserLogEventType evtType, long timeStmp) {
        userId = uId;
        userName = uName;
        evaluation = eval;
        subject = sub;
        eventType = evtType;
        timestamp = timeStmp;
    }
    protected Integer recordId;
    protected Integer userId;
    protected String userName;
    protected Evaluation evaluation;
    protected Subject subject;
    protected UserLogEventType eventType;
    protected long timestamp;
    /**
     * Compares UserLogEventType values rather than records, since EventTypeComparator casts both
     * arguments to that type.
     */
    public static final Comparator BY_EVENT_TYPE = new EventTypeComparator();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserLogRecord)) {
            return false;
        }
        if (recordId == null) {
            return false;
        }
        final UserLogRecord other = (UserLogRecord) obj;
        if (!recordId.equals(other.recordId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (recordId != null) {
            return recordId.hashCode();
        } else {
            return 0;
        }
    }

    /**
     * Returning the sign of the difference instead of casting it to int avoids overflow for large
     * gaps. For example, timestamps 1000 and 2500 give a difference of -1500 and the result -1. A
     * missing id on this side gives -1 before the other side is checked.
     */
    public final int compareByTimestamp(UserLogRecord that) {
        if (recordId == null) {
            return -1;
        }
        if (that.recordId == null) {
            return 1;
        }
        long diff = this.timestamp - that.timestamp;
        if (diff == 0) {
            return 0;
        } else if (diff < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public final int compareTo(Object o) {
        UserLogRecord that = (UserLogRecord) o;

        return compareByTimestamp(that);
    }
}
