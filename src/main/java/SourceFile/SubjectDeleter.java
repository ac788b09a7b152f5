/*
 * Deletion strategy bound to one Subject. isReferenced runs four probe queries through
 * Subject.checkNoRowsOn. buildDeleteStatements prepares row deletions in dependent tables, ending
 * with the fach row. deleteDependents records the users with access, deletes the subject's own
 * records and the data of its two special evaluations. afterDelete then drops the id, disposes the
 * subject, resets those users' cached subject lists and dispatches a change notification; userIds
 * carries state from deleteDependents to afterDelete.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SubjectDeleter
   implements DeletionStrategy {
   /**
    * Filled by deleteDependents; while it is null, afterDelete resets no users.
    */
   private List userIds;
   private Subject subject;

   SubjectDeleter(final Subject subject) {
      this.subject = subject;
   }

   @Override
   public final boolean isNew() {
      return subject.data.id == null;
   }

   @Override
   public final boolean isReferenced(final Connection con) throws SQLException {
      boolean noRef;
      // DBMS-specific limit clause appended to each probe query.
      final String limit = Initializer.getDbmsSettings().limitClause();
      List queries = new ArrayList();
      queries.add("SELECT id FROM fach WHERE parentid=? " + limit);
      // Calling getPublishedSpecial and getUnpublishedSpecial here creates the special evaluations
      // if they do not exist yet, and their ids are concatenated into the SQL text; only
      // evaluations other than these two are probed.
      queries.add(
            "SELECT name FROM evaluation WHERE fachid=? AND id!=" + subject.getPublishedSpecial().evaluationData.id +
                  " AND id!=" + subject.getUnpublishedSpecial().evaluationData.id + " " + limit);
      queries.add(
            "SELECT evalid FROM linkedcatalogs WHERE catalogid in " +
                  "(SELECT id FROM fragenkatalog fk WHERE fk.evalid=" +
                  subject.getPublishedSpecial().evaluationData.id +
                  " OR fk.evalid=" + subject.getUnpublishedSpecial().evaluationData.id + ")" + limit);
      queries.add("SELECT benutzerid FROM schloss WHERE fachid=? " + limit);
      String[] qur = (String[]) queries.toArray(new String[queries.size()]);
      // Whatever checkNoRowsOn reports for these queries is returned unchanged.
      noRef = subject.checkNoRowsOn(con, qur);
      return noRef;
   }

   @Override
   public final PreparedStatement[] buildDeleteStatements(
         final Connection con)
         throws SQLException {
      // Each statement has exactly one placeholder, bound to the subject id below; the fach row
      // comes last, after the rows that refer to it. The statements are returned prepared but not
      // executed.
      String[] queries = {"DELETE FROM sekretariat WHERE fachid=?",
                        "DELETE FROM personatt WHERE id IN (SELECT id FROM person " +
                              "WHERE fachid=?)",
                        "DELETE FROM person WHERE fachid=?",
                        "DELETE FROM documents WHERE fachid=?",
                        "DELETE FROM properties WHERE fachid=?",
                        "DELETE FROM access WHERE fachid=?",
                        "DELETE FROM pagetowebbox WHERE fachid=?",
                        "DELETE FROM properties WHERE fachid=?",
                        "DELETE FROM userlog WHERE fachid=?",
                        "DELETE FROM fach WHERE id=?"};
      PreparedStatement[] toBeDeleted = new PreparedStatement[queries.length];
      for (int i = 0; i < queries.length; ++i) {
         toBeDeleted[i] = con.prepareStatement(queries[i]);
         toBeDeleted[i].setInt(1, subject.data.id.intValue());
      }
      return toBeDeleted;
   }

   @Override
   public final void deleteDependents(final Connection con) throws SQLException {
      userIds = new ArrayList();
      PreparedStatement st = con.prepareStatement(
            "SELECT benutzerid FROM access WHERE fachid=?");
      st.setInt(1, subject.data.id.intValue());
      ResultSet users = st.executeQuery();
      while (users.next()) {
         userIds.add(Integer.valueOf(users.getInt(1)));
      }
      // Closed before the subject and evaluation deletions reuse the connection.
      Database.closeStatements(st);
      subject.deleteFromDB(con);
      final Evaluation publL;
      final PostDeletable publPostDel = DeleteEvaluationTask.deleteEvaluationData(con,
            (publL = subject.getPublishedSpecial()).evaluationData.id,
            null, null);
      final Evaluation unpublL;
      final PostDeletable unpubPostDel = DeleteEvaluationTask.deleteEvaluationData(con,
            (unpublL = subject.getUnpublishedSpecial()).evaluationData.id,
            null, null);
      // The post-deletion callbacks of both evaluations run only after both data deletions have
      // returned.
      publPostDel.afterDelete();
      unpubPostDel.afterDelete();
   }

   @Override
   public final void afterDelete() {
      // Nulling the id makes isNew true and the subject unequal to other instances with its former
      // id.
      subject.clearId();
      subject.dispose();
      //reset users' cached subject list
      if (userIds != null) {
         Iterator iter = userIds.iterator();
         while (iter.hasNext()) {
            Integer user = (Integer) iter.next();
            User toReset = User.loadFromDB2(user);
            toReset.subjects.reset();
         }
      }
      DataChangeDispatcher.dispatch(CommitHandler.getInstance());
   }


}
