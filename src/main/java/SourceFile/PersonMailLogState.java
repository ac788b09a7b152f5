/*
 * Holds the column values of one mail log row, which PersonMailLog, its persister and its remover
 * read and write through package access. The public constructor leaves the id null until the row
 * is inserted.
 */
package SourceFile;

import java.io.Serializable;
import java.sql.Timestamp;

public final class PersonMailLogState implements Serializable
{
  Integer id;
  Person personId;
  Course2 eventId;
  MailType mailType;
  Timestamp mailDate;
  Integer logParameter;
  PersonMailLogState() {}
  public PersonMailLogState(Person personId_, Course2 eventId_, MailType mailType_, Timestamp mailDate_, Integer logParameter_)
  {
    this.personId = personId_;
    this.eventId = eventId_;
    this.mailType = mailType_;
    this.mailDate = mailDate_;
    this.logParameter = logParameter_;
  }

  @Override
  public final boolean equals(Object o)
  {
    if(this==o) return true;
    if(!(o instanceof PersonMailLogState)) return false;
    // A state without an id equals only itself, so two unsaved records never match, even when all
    // their fields are identical.
    if(id==null) return false;
    PersonMailLogState other = (PersonMailLogState) o;
    if(!id.equals(other.id)) return false;
    return true;
  }

  @Override
  public final int hashCode()
  {
    if(id!=null) return id.hashCode();
    else return 0;
  }

}
