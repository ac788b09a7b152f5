/*
 * Lazily computes count statistics for one evaluation and keeps them in a StatCounts. loadData()
 * runs five count queries in sequence, joining raw data rows to the evaluation through
 * veranstaltung. A query exception or an empty result makes it return false at once, leaving later
 * counts unchanged. Each getter calls ensureLoaded() before reading a count. Saving does nothing,
 * because the counts are derived from other tables.
 */
package SourceFile;

import java.sql.Connection;

final class EvalStatisticsLoader extends LazyLoadable {
   private StatCounts myCounts = new StatCounts();

   public EvalStatisticsLoader(Evaluation evaluation) {
      super(evaluation);
   }

   protected final void onSave(Connection c) {
      // do nothing
   }

   protected final boolean doSave() {
      return true;
   }

   protected final boolean loadData() {
      PreparedStatementWrapper stmt = null;
      ResultSetWrapper res = null;
      try {
         //
         // count data entries with a non-negative duration
         //
         myCounts.recorded = 0;
         stmt = database.getPreparedStatement("SELECT " + "COUNT(rv.id) "
               + "FROM rawdatavl rv, veranstaltung v " + "WHERE "
               + "v.id=rv.veranstaltungid AND " + "v.evalid=? "
               + "AND rv.durationseconds >= 0");
         // syncRoot is the Evaluation passed to the constructor.
         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());
         res = stmt.executeQuery();
         // The exception flag is checked before the result set is read, because a failed query has
         // no usable rows.
         if (stmt.hasException())
            return false;
         if (res.next())
            myCounts.recorded = res.getInt(1);
         else
            return false;
         // Each statement goes back to the pool before the next is borrowed. The finally block
         // returns only the last one.
         database.returnPreparedStatement(stmt);

         //
         // count data entries with a negative duration
         //
         stmt = database.getPreparedStatement("SELECT " + "COUNT(rv.id) "
               + "FROM rawdatavl rv, veranstaltung v " + "WHERE "
               + "v.id=rv.veranstaltungid AND " + "v.evalid=? "
               + "AND rv.durationseconds < 0");
         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());
         res = stmt.executeQuery();
         // Held locally, because it is only used to check the paged and unpaged counts below.
         int orphaned = 0;
         if (stmt.hasException())
            return false;
         else if (res.next())
            orphaned = res.getInt(1);
         else
            return false;
         database.returnPreparedStatement(stmt);

         //
         // count paged data entries
         //
         stmt = database.getPreparedStatement("SELECT " + "COUNT(rv.id) "
               + "FROM rawdatavl rv, scans s, veranstaltung v WHERE "
               + "v.id=rv.veranstaltungid AND " + "rv.id=s.rawid AND "
               + "v.evalid=? AND s.pageno=1");
         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());
         res = stmt.executeQuery();
         if (stmt.hasException())
            return false;
         else if (res.next())
            myCounts.paged = res.getInt(1);
         else
            return false;
         database.returnPreparedStatement(stmt);

         //
         // count unpaged recorded data entries
         //
         stmt = database.getPreparedStatement("SELECT "
               + "COUNT(DISTINCT rv.id) " + "FROM rawdatavl rv, scans s, "
               + "veranstaltung v WHERE " + "v.id=rv.veranstaltungid AND "
               + "rv.id=s.rawid AND " + "v.evalid=?");
         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());
         res = stmt.executeQuery();
         if (stmt.hasException())
            return false;
         else if (res.next())
            myCounts.unpaged = res.getInt(1) - myCounts.paged;
         else
            return false;

         // If paged plus unpaged differs from the negative-duration count, that count becomes the
         // paged figure and unpaged is set to zero. For example, paged 4, unpaged 1 and orphaned 6
         // end as paged 6, unpaged 0.
         if (myCounts.paged + myCounts.unpaged != orphaned) {
            myCounts.paged = orphaned;
            myCounts.unpaged = 0;
         }

         database.returnPreparedStatement(stmt);

         //
         // count pending questionnaires.
         //
         stmt = database
               .getPreparedStatement("SELECT COUNT(pq.id) FROM pendingquestionnaire pq, veranstaltung v "
                     + "WHERE pq.veranstaltungid=v.id AND v.evalid=?");
         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());
         res = stmt.executeQuery();
         if (stmt.hasException())
            return false;
         else if (res.next())
            myCounts.pending = res.getInt(1);
         else
            return false;

      } finally {
         database.returnPreparedStatement(stmt);
      }
      return true;
   }

   /**
    * The sum is computed by StatCounts.total() from the loaded fields.
    */
   public final int getTotal() {
      ensureLoaded();
      return myCounts.total();
   }

   public final int getPaged() {
      ensureLoaded();
      return myCounts.paged;
   }

   public final int getRecorded() {
      ensureLoaded();
      return myCounts.recorded;
   }

   public final int getUnpaged() {
      ensureLoaded();
      return myCounts.unpaged;
   }

   public final int getPending() {
      ensureLoaded();
      return myCounts.pending;
   }

   /**
    * These four only forward to the getters above.
    */
   public final int getAll() {
      return getTotal();
   }

   public final int getOnline() {
      return getRecorded();
   }

   public final int getPaper() {
      return getPaged();
   }

   /** Paper sheets not assigned to pages (stray sheets). */
   public final int getStrayPaper() {
      return getUnpaged();
   }
}
