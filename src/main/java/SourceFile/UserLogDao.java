/*
 * Store behind the UserLog cache: it names the sequence userlogseq, builds insert statements from
 * a UserLogRecord, and creates UserLog instances for an id. Selecting by subject is not supported.
 */
package SourceFile;

import java.sql.Timestamp;

final class UserLogDao extends DbEntityStore {

    @Override
    final String getSequenceName() {
        return "userlogseq";
    }

    @Override
    final PreparedStatementWrapper prepareSelect(Subject subject) {
        throw new UnsupportedOperationException();
    }
    

    /**
     * A subject or evaluation that is absent is written as SQL null through setIntObject. The
     * event type is stored as its numeric code, and the timestamp is converted from milliseconds.
     * userId must be non-null.
     */
    private static PreparedStatementWrapper buildInsertStatement(UserLogRecord data) {
        PreparedStatementWrapper statement;
        statement = UserLog.database.getPreparedStatement("INSERT INTO userlog (id, userid, username, fachid, evalid, eventtype, timestmp) VALUES (?,?,?,?,?,?,?)");
        statement.setInt(2, data.userId.intValue());
        statement.setString(3, data.userName);
        statement.setIntObject(4, (data.subject == null) ? null : data.subject.getId());
        statement.setIntObject(5, (data.evaluation == null) ? null : data.evaluation.getId());
        statement.setInt(6, data.eventType.code);
        statement.setTimestamp(7, new Timestamp(data.timestamp));
        return statement;
    }

    @Override
    final PreparedStatementWrapper prepareInsert(Object params) {
        UserLogRecord data = (UserLogRecord) params;

        return buildInsertStatement(data);
    }

    @Override
    public final Loadable create(Object key) {
        Integer recordId = (Integer) key;
        UserLog instance;
        (instance = new UserLog((byte) 0)).data.recordId = recordId;
        instance.dispose();
        return instance;
    }
}
