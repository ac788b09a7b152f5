/*
 * Represents one logged mail to a person, optionally tied to an event, backed by the personmaillog
 * table. Instances come only from a shared cache, through loadFromDB2, or through findByData,
 * which inserts a row via the persister and loads the id that insertRecord returns. Each getter
 * calls ensureLoaded first, and readRow copies a result row into the shared state object. Updating
 * a saved record and formatting it both throw. Deletion is delegated to a DeletionHandler that
 * works through PersonMailLogRemover.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class PersonMailLog extends AbstractReloadable implements Deletable, Formattable, Comparable
{

  private static Logger log = Logger.getLogger(PersonMailLog.class);
  static Database database;

  static{
    database = Initializer.getDbmsHolder();
  }

  /**
   * The persister and the remover read and set this state's id directly, and equality and the hash
   * code rest on it.
   */
  PersonMailLogState data = new PersonMailLogState();
  private static DbEntityStore persister = new PersonMailLogPersister();
  /**
   * The cache builds its instances through the persister's create method, which fills in only the
   * id.
   */
  private static LoadableFactory cache = CacheFactory.create(persister);
  private DeletionHandler lifecycle = new DeletionHandler(new PersonMailLogRemover(this));

  private PersonMailLog() {}

  // used by the persister to create instances
  PersonMailLog(byte unused)
  {
    this();
  }

  public static PersonMailLog loadFromDB2(Integer id_)
  {
    return (PersonMailLog) cache.create(id_);
  }

  public static PersonMailLog findByData(PersonMailLogState data_)
  {
    return PersonMailLog.loadFromDB2(persister.insertRecord(data_));
  }

  @Override
  final String getTableName()
  {
    return "personmaillog";
  }

  @Override
  final void clearId()
  {
    PersonMailLogState d = data;
    d.id = null;
  }

  @Override
  final void readRow(ResultSetWrapper rs_) {
    ResultSetWrapper rs = rs_;
    PersonMailLogState d = this.data;
    d.id = rs.getIntByName("id");
    d.personId = Person.findById(rs.getIntByName("personid"));
    Integer temp = rs.getIntegerByName("veranstaltungid");
    // The veranstaltungid column is nullable, so the event is looked up only when a value is
    // present.
    d.eventId = temp!=null ? Course2.findById(temp) : null;
    d.mailType = MailType.fromId(rs.getIntByName("mailtype"));
    d.mailDate = rs.getTimestampByName("maildate");
    d.logParameter = rs.getIntegerByName("logparameter");
  }

  @Override
  final PreparedStatementWrapper createSaveStatement()
  {
    // Records are only ever inserted, so building a save statement for an existing one is not
    // supported.
    throw new UnsupportedOperationException();
  }

  private Person getPersonId()
  {
    ensureLoaded();
    return data.personId;
  }

  public final Course2 getEventId()
  {
    ensureLoaded();
    return data.eventId;
  }

  public final MailType getMailType()
  {
    ensureLoaded();
    return data.mailType;
  }

  public final Timestamp getMailDate()
  {
    ensureLoaded();
    return data.mailDate;
  }

  public final Integer getLogParameter()
  {
    ensureLoaded();
    return data.logParameter;
  }

  @Override
  public boolean equals(Object arg_)
  {
    if(this==(arg_)) return true;
    if(!(arg_ instanceof PersonMailLog)) return false;
    PersonMailLog other = (PersonMailLog) arg_;
    // This delegates to the state's equality, which compares ids only, so an unsaved record equals
    // nothing but itself.
    if(!(data!=null? data.equals(other.data) : other.data==null)) return false;
    return true;
  }

  @Override
  public int hashCode()
  {
    return this.data!=null ? this.data.hashCode() : 0;
  }

  @Override
  public final boolean canDelete()
  {
    return lifecycle.isDeletable();
  }

  @Override
  public final void delete()
  {
    lifecycle.delete();
  }

  @Override
  public final String getKey()
  {
    return "Mail logging cannot be duplicated.";
  }

  @Override
  public final Object getData()
  {
    return data.id;
  }

  @Override
  public final Object format(String format_, ImportProgressListener ipl_)
  {
    throw new UnsupportedOperationException("Cannot duplicate a maillogentry");
  }

  @Override
  public int compareTo(Object arg_) {
    PersonMailLog pn1 = (PersonMailLog) arg_;
    int rc1;
    if((rc1=this.getPersonId().compareWith(pn1.getPersonId()))!=0 ) return rc1;
    int rc2;
    Course2 ev2 = this.getEventId();
    Course2 ev1 = pn1.getEventId();
    // When this record has no event but the other one does, 1 is returned, so records without an
    // event sort after those with one for the same person.
    if(ev2==null) rc2 = ev1==null ? 0 : 1;
    else rc2 = ev2.compareWith(ev1);
    if(rc2!=0) return rc2;
    int rc3;
    if((rc3=this.getMailType().compareTo(pn1.getMailType()))!=0) return rc3;
    return this.getMailDate().compareTo(pn1.getMailDate());
  }

}
