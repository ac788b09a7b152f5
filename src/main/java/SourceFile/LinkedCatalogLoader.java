/*
 * Lazily loads the catalogs linked to an evaluation, in place order, with a parallel list of their
 * place values. Places are found by the catalog's index in items or, failing that, in fixedItems.
 * setPlace() changes a place in memory and marks the loader modified, and doSave() writes every
 * place back to linkedcatalogs.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;

final class LinkedCatalogLoader extends LazyLoadable {
   private ItemCollection catalogs = new ItemCollection();
   /**
    * Filled in row order alongside catalogs, one Integer per loaded row. getPlace and setPlace
    * index it with indexOf.
    */
   private ArrayList places = new ArrayList();

   private LinkedCatalogLoader(Evaluation evaluation) {
      super(evaluation);
   }

   // lets the owning catalog list create instances
   LinkedCatalogLoader(Evaluation evaluation, byte unused) {
      this(evaluation);
   }

   
   
   protected final boolean loadData() {
      PreparedStatementWrapper stmt = null;
      ResultSetWrapper res = null;
      try {
         // Both lists are cleared together, so they stay aligned even when the query fails.
         catalogs.clear();
         places.clear();
         stmt = LOG_CONFIG.getPreparedStatement(
         "SELECT catalogid, linkedcatalogs.place "
               + "FROM linkedcatalogs, fragenkatalog WHERE "
               + "linkedcatalogs.evalid=? AND fragenkatalog.id=linkedcatalogs.catalogid "
               + "ORDER BY linkedcatalogs.place");
         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());
         res = stmt.executeQuery();
         if (stmt.hasException())
            return false;
         while (res.next()) {
            QuestionCatalog2 linked = QuestionCatalog2.loadById(res.getInt(1));
            catalogs.add(linked);
            places.add(Integer.valueOf(res.getInt(2)));
         }
      } finally {
         LOG_CONFIG.returnPreparedStatement(stmt);
      }

      return true;
   }

   protected final boolean doSave() {
      PreparedStatementWrapper stmt = null;
      try {
         stmt = LOG_CONFIG
               .getPreparedStatement("UPDATE linkedcatalogs SET place=? "
                     + " WHERE catalogid=? AND evalid=?");
         // The evaluation id is bound once. Only the catalog id and the place change per row.
         stmt.setInt(3, ((Evaluation) syncRoot).getId().intValue());

         for (Iterator it = getItems().allItems().iterator(); it.hasNext();) {
            QuestionCatalog2 item = (QuestionCatalog2) it.next();
            stmt.setInt(2, item.getId().intValue());
            stmt.setInt(1, getPlace(item).intValue());
            stmt.executeUpdate();
            // Stops at the first failing update. Rows already updated stay written.
            if (stmt.hasException())
               return false;
         }
      } finally {
         LOG_CONFIG.returnPreparedStatement(stmt);
      }
      return true;
      
   }

   final ItemCollection getItems() {
      ensureLoaded();
      return catalogs;
   }
   
    public final int indexOf(QuestionCatalog2 question) {
       ensureLoaded();
       // items is searched first. Only a catalog missing from it is looked up in fixedItems.
       if (catalogs.items.contains(question))
          return catalogs.items.indexOf(question);
       else
          return catalogs.fixedItems.indexOf(question);
       
    }
    
    public final Integer getPlace(QuestionCatalog2 question) {
       ensureLoaded();
       int index=indexOf(question);
       // Returns null for an unknown catalog, or when the index lies past the stored places.
       if (index<0 || index>=places.size())
          return null;
       return ((Integer)places.get(index));
        
    }
    
    public final void setPlace(QuestionCatalog2 question, int place) {
       ensureLoaded();
       int index=indexOf(question);
       // Unknown catalogs are ignored without marking the loader modified.
       if (index<0 || index>=places.size()) 
          return;
       places.set(index,Integer.valueOf(place));
       markModified();
       return;
    }
}
