/*
 * Lazily loads the catalogs whose fragenkatalog row has this evaluation's id, ordered by place.
 * Each one is loaded with QuestionCatalog2.loadById. doSave() writes nothing, and getItems() loads
 * the list on first use.
 */
package SourceFile;

final class OwnCatalogLoader extends LazyLoadable {
   private ItemCollection catalogs = new ItemCollection();

   private OwnCatalogLoader(Evaluation evaluation) {
      super(evaluation);

   }

   // lets the owning catalog list create instances
   OwnCatalogLoader(Evaluation evaluation, byte unused) {
      this(evaluation);
   }

   protected final boolean loadData() {
      PreparedStatementWrapper stmt = null;
      ResultSetWrapper res = null;
      try {
         // Cleared before the query, so a failed load leaves the list empty rather than stale.
         catalogs.clear();
         stmt = LOG_CONFIG
               .getPreparedStatement("SELECT id FROM fragenkatalog WHERE "
                     + "evalid=? ORDER BY place");
         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());
         res = stmt.executeQuery();
         if (stmt.hasException())
            return false;
         while (res.next()) {
            catalogs.add(QuestionCatalog2.loadById(res.getInt(1)));
         }
      } finally {
         LOG_CONFIG.returnPreparedStatement(stmt);
      }

      return true;
   }

   protected final boolean doSave() {
      return true;
   }

   final ItemCollection getItems() {
      ensureLoaded();
      return catalogs;
   }
}
