/*
 * Supplies the evaluation-specific steps of a DeletionStrategy. A record with a null id counts as
 * new. The reference check runs the shared select queries through checkNoRowsOn. Deletion removes
 * the category rows before the evaluation row. afterDelete clears the id, disposes the object and
 * sends out a FlushHandler.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class EvaluationDeletionStrategy implements DeletionStrategy {
   private Evaluation evaluation;

   EvaluationDeletionStrategy(Evaluation evaluation) {
      this.evaluation = evaluation;
   }

   public final boolean isNew() {
      return evaluation.evaluationData.id == null;
   }

   
   public final synchronized boolean isReferenced(Connection c)
         throws SQLException {
      // The shared queries are prepared before they are used. The method is synchronized on this
      // strategy.
      Evaluation.initSelectQueries();
      return evaluation.checkNoRowsOn(c, Evaluation.selectQueries);
   }

   public final PreparedStatement[] buildDeleteStatements(
         Connection c) throws SQLException {
      PreparedStatement deleteStatement = c
            .prepareStatement("DELETE  FROM evaluation WHERE id=?");
      // The id is an Integer that is unboxed here, so a null id throws NullPointerException.
      deleteStatement.setInt(1, evaluation.evaluationData.id);

      PreparedStatement deleteCategories = c
            .prepareStatement("DELETE FROM category WHERE evalid=?");
      deleteCategories.setInt(1, evaluation.evaluationData.id);
      // Category rows that carry this evalid are listed, and so deleted, before the evaluation
      // row.
      return new PreparedStatement[] { deleteCategories, deleteStatement };
   }

   public final void deleteDependents(
         Connection connection) {
      evaluation.deleteFromDB(connection);
   }

   public final void afterDelete() {
      evaluation.clearId();
      evaluation.dispose();
      DataChangeDispatcher.dispatch(new FlushHandler());

   }
}
