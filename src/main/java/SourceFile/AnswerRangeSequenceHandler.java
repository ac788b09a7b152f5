/*
 * Supplies the AnswerRange2-specific steps of a deletion to DeletionHandler: whether the range is
 * unsaved, a count of referring rows in frage, the delete of its antwortrange row, cleanup through
 * its children and the reset of the owner afterwards.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class AnswerRangeSequenceHandler implements DeletionStrategy {
  private AnswerRange2 owner;

  AnswerRangeSequenceHandler(final AnswerRange2 owner) {
    this.owner = owner;
  }

  @Override
  public final boolean isNew() {
    return owner.data.key == null;
  }

  @Override
  public final boolean isReferenced(final Connection connection) throws SQLException {
    try (final PreparedStatement p = connection.prepareStatement("SELECT COUNT(*) AS anzahl FROM frage  WHERE antwortrangeid =?")) {
      p.setInt(1, (int) owner.data.key);
      try (final ResultSet rs = p.executeQuery()) {
        rs.next();
        // Returns true when no frage row refers to the range.
        return rs.getInt("anzahl") == 0;
      }
    }
  }

  @Override
  public final PreparedStatement[] buildDeleteStatements(final Connection connection) throws SQLException {
    final PreparedStatement p = connection.prepareStatement("DELETE FROM antwortrange WHERE id=?");
    // The unboxing needs a non-null key, that is, a stored range.
    p.setInt(1, (int) owner.data.key);
    return new PreparedStatement[]{p};
  }

  @Override
  public final void deleteDependents(final Connection connection) {
    // deleteFromDB passes the connection to each child's onSave.
    owner.deleteFromDB(connection);
  }

  @Override
  public final void afterDelete() {
    // Clearing the id before dispose makes isNew true and makes later ensureLoaded calls return
    // false.
    owner.clearId();
    owner.dispose();
    DataChangeDispatcher.dispatch(new NoOpHandler());
  }

}
