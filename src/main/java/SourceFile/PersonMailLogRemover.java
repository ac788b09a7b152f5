/*
 * Tells the DeletionHandler how to remove one PersonMailLog. A record without an id counts as new,
 * its row is deleted by id, and afterDelete clears the id and disposes the instance.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class PersonMailLogRemover implements DeletionStrategy
{
  private PersonMailLog personMailLog;
  PersonMailLogRemover(PersonMailLog personMailLog_)
  {
    personMailLog = personMailLog_;
  }

  @Override
  public final boolean isNew()
  {
    return personMailLog.data.id==null;
  }

  @Override
  public final boolean isReferenced(Connection conn_)
  {
    return true;
  }

  @Override
  public final PreparedStatement[] buildDeleteStatements(Connection conn_) throws SQLException
  {
    PreparedStatement pst = conn_.prepareStatement("DELETE FROM personmaillog WHERE id=?");
    pst.setInt(1, personMailLog.data.id);
    return new PreparedStatement[]{pst};
  }

  @Override
  public final void deleteDependents(Connection conn_)
  {
    personMailLog.deleteFromDB(conn_);
  }

  @Override
  public final void afterDelete()
  {
     PersonMailLog del = personMailLog;
     del.clearId();
     del.dispose();
  }
}
