/*
 * Keeps the ordered list of question catalogs linked to a course through vatokatalog, held in an
 * ItemCollection. loadData reads the catalog ids ordered by reihenfolge and resolves each one with
 * QuestionCatalog2.loadById. doSave deletes all of the course's rows and inserts the collection
 * again with ranks 0, 1, 2 and so on, so the stored order follows the in-memory order. The add,
 * remove and replace methods change the collection and then call markModified. onSave, given a
 * Connection, only deletes the course's rows.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;

public final class EventQuestionCatalog extends LazyLoadable {

    /**
     * Its item order is the order doSave writes back as reihenfolge.
     */
    private ItemCollection catalog = new ItemCollection();
   public EventQuestionCatalog(Course2 event) {
      super(event);
   }

   public final ItemCollection getCatalog() {
      ensureLoaded();
      return catalog;
   }

    @Override
    protected final boolean loadData() {
      ResultSetWrapper result;
      PreparedStatementWrapper statement = null;

      try {
         statement = LOG_CONFIG.prepare("SELECT fragenkatalog FROM vatokatalog WHERE veranstaltungid=? ORDER BY reihenfolge");
         statement.setInt(1, ((Course2) syncRoot).getId().intValue());
         result = statement.executeQuery();
         // If the wrapper reports a failure, this returns before clear, so the previously loaded
         // catalogs are kept.
         if (statement.hasException()) {
            return false;
         }

         // Cleared before refilling so that a reload replaces the entries instead of appending
         // duplicates.
         this.catalog.clear();
         while (result.next()) {
            QuestionCatalog2 cat;
            cat = QuestionCatalog2.loadById(result.getInt(1));
            this.catalog.add(cat);
         }
      } finally {
         LOG_CONFIG.close(statement);
      }

      return true;
   }

    @Override
    protected final boolean doSave() {
      PreparedStatementWrapper statement = null;

      try {
         // Delete-then-insert rewrites the whole set, so entries removed in memory disappear from
         // the table without per-row tracking.
         statement = LOG_CONFIG.prepare("DELETE FROM vatokatalog WHERE veranstaltungid=?");
         statement.setInt(1, ((Course2) this.syncRoot).getId().intValue());
         statement.executeUpdate();
         if (statement.hasException()) {
            return false;
         }

         LOG_CONFIG.close(statement);
         statement = LOG_CONFIG.prepare("INSERT INTO vatokatalog (fragenkatalog, veranstaltungid,reihenfolge) VALUES (?,?,?)");
         // The course id in parameter 2 is set once and reused for every insert; only parameters 1
         // and 3 change per row.
         statement.setInt(2, ((Course2) this.syncRoot).getId().intValue());
         int rank = 0;
         Iterator iterator = this.catalog.allItems().iterator();

         while(iterator.hasNext()) {
            QuestionCatalog2 catalog = (QuestionCatalog2)iterator.next();
            statement.setInt(1, catalog.getId().intValue());
            // Post-increment numbers the rows from zero. For example, three catalogs get ranks 0,
            // 1 and 2, which the ORDER BY on the next load reproduces.
            statement.setInt(3, rank++);
            statement.executeUpdate();
            if (statement.hasException()) {
               return false;
            }
         }

         return true;
      } finally {
         LOG_CONFIG.close(statement);
      }
   }

   public final void removeEntries(List catToDelete) {
      ensureLoaded();
      ItemCollection catalog = this.catalog;
      // Removes the entries from both items and fixedItems by equals, then calls invalidateCache
      // once both lists have changed.
      catalog.items.removeAll(catToDelete);
      catalog.fixedItems.removeAll(catToDelete);
      catalog.invalidateCache();
      markModified();
   }

   public final void addEntries(List catToAdd) {
      ensureLoaded();
      Iterator iterator = catToAdd.iterator();

      while(iterator.hasNext()) {
         QuestionCatalog2 element = (QuestionCatalog2)iterator.next();
         this.catalog.add(element);
      }

      markModified();
   }

   public final void replaceEntries(List newElements) {
      // The collection ends up holding exactly newElements in their order. An element that is not
      // a QuestionCatalog2 throws ClassCastException.
      this.catalog.clear();
      Iterator iterator = newElements.iterator();

      while(iterator.hasNext()) {
         QuestionCatalog2 element = (QuestionCatalog2)iterator.next();
         this.catalog.add(element);
      }

      markModified();
   }

    @Override
    protected final void onSave(Connection connection) {
      try {
         // try-with-resources closes the statement. Only the course's vatokatalog rows, matched on
         // data.id, are deleted.
         try (PreparedStatement statement = connection.prepareStatement("DELETE from vatokatalog WHERE veranstaltungid=?")) {
            statement.setInt(1, ((Course2) this.syncRoot).data.id);
            statement.executeUpdate();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }

   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
