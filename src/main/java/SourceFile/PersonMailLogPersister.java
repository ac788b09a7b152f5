/*
 * Gives DbEntityStore what it needs for PersonMailLog: the insert statement, the sequence name and
 * the creation of instances from an id. Selecting by subject is not supported.
 */
package SourceFile;

final class PersonMailLogPersister extends DbEntityStore {

  private static PreparedStatementWrapper buildInsert(PersonMailLogState data_) {
    PreparedStatementWrapper ps = PersonMailLog.database.getPreparedStatement("INSERT INTO personmaillog (id,personid,veranstaltungid,mailtype,maildate,logparameter) VALUES (?,?,?,?,?,?)");
    PersonMailLogState data = data_;
    ps.setInt(2, data.personId.getId().intValue());
    // With no event, the veranstaltungid column is written as SQL null.
    ps.setIntObject(3, data.eventId != null ? data.eventId.getId() : null);
    MailType temp = data.mailType;
    ps.setInt(4, temp.id);
    ps.setTimestamp(5, data.mailDate);
    ps.setIntObject(6, data.logParameter);
    return ps;
  }

  // Instance methods
  @Override
  String getSequenceName() {
    return "personmaillogseq";
  }

  @Override
  PreparedStatementWrapper prepareSelect(Subject subj) {
    throw new UnsupportedOperationException();
  }

  @Override
  PreparedStatementWrapper prepareInsert(Object data) {
    return buildInsert((PersonMailLogState) data);
  }

  @Override
  public final Loadable create(Object id)
  {
    Integer id2 = (Integer) id;
    // The new instance carries only the id, and its other fields stay empty until readRow fills
    // them.
    PersonMailLog lo = new PersonMailLog((byte) 0);
    lo.data.id = id2;
    lo.dispose();
    return lo;
  }

}
