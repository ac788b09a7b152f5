/*
 * Lists the question catalogs of an evaluation. It merges two lazy loaders: the evaluation's own
 * catalogs and the catalogs linked into it. loadData() puts the own catalogs first, minus any that
 * are also linked, then appends the linked ones. Active items and fixed items are merged the same
 * way. Places are read and written only through the linked loader. reset() clears this object and
 * both loaders under syncRoot, so the next access rebuilds everything from the database.
 */
package SourceFile;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;

public final class EvaluationCatalogs extends LazyLoadable {
   private ArrayList items = new ArrayList();
   private ArrayList fixedItems = new ArrayList();
   private LinkedCatalogLoader linked;
   private OwnCatalogLoader own;

   public EvaluationCatalogs(Evaluation evaluation) {
      super(evaluation);
      own = new OwnCatalogLoader(evaluation, (byte) 0);
      linked = new LinkedCatalogLoader(evaluation, (byte) 0);
   }

   protected final boolean loadData() {
      items.clear();
      // Reading the loaders' items triggers their own ensureLoaded(), so this merge always sees
      // loaded lists.
      items.addAll(own.getItems().items);
      // A published catalog is also linked into its own evaluation: it is listed once, as linked.
      items.removeAll(linked.getItems().items);
      items.addAll(linked.getItems().items);

      fixedItems.clear();

      fixedItems.addAll(own.getItems().fixedItems);
      fixedItems.removeAll(linked.getItems().fixedItems);
      fixedItems.addAll(linked.getItems().fixedItems);

      return true;

   }

   protected final boolean doSave() {
      // Only the linked loader stores anything, namely the place values. The own loader's save has
      // nothing of its own to write.
      linked.save();
      own.save();
      return true;
   }

   public final void reset() {
      // Locked on the shared Evaluation, so a concurrent load cannot mix old and new loader data.
      synchronized (syncRoot) {
         super.reset();
         linked.reset();
         own.reset();
      }

   }

   protected final void onSave(Connection c) {
      // do nothing;
   }

   public final void saveLinked() {
      ensureLoaded();
      linked.save();
   }

   public final int getCount() {
      ensureLoaded();
      return items.size();
   }

   public final QuestionCatalog2 getCatalog(int index) {
      ensureLoaded();
      // Indexes the merged list, own catalogs first. An index outside 0..getCount()-1 throws from
      // ArrayList.get.
      return (QuestionCatalog2) items.get(index);
   }

   public final ArrayList getQuestions(boolean sortUniversity) {
      ensureLoaded();

      // A copy, so sorting never reorders the cached list.
      ArrayList result = new ArrayList(items);

      if (!sortUniversity)
         QuestionCatalog2.NAME_ORDER.sort(result);

      // Collections.sort is stable, so items with equal natural order keep the NAME_ORDER
      // arrangement from the step above.
      Collections.sort(result);

      return result;
   }

   /** The active (not archived) catalogs; same as getQuestions. */
   public final ArrayList getCatalogs(boolean sortUniversity) {
      return getQuestions(sortUniversity);
   }

   /** The active catalogs followed by the archived ones. */
   public final ArrayList getCatalogsExtended(boolean sortUniversity) {
      ArrayList result = getQuestions(sortUniversity);
      result.addAll(getSortedFixedItems());
      return result;
   }

   /** The active catalogs; with forceRefresh they are loaded again first. */
   public final ArrayList getCatalogsFiltered(boolean forceRefresh) {
      if (forceRefresh)
         reset();
      // Always sorts by name first, because sortUniversity is passed as false.
      return getQuestions(false);
   }

   public final ArrayList getSortedFixedItems() {
      ensureLoaded();
      ArrayList items;
      // Fixed items come back as a sorted copy, in natural order only.
      Collections.sort(items = new ArrayList(fixedItems));
      return items;
   }

   public final ArrayList getLinkedQuestions(boolean sortUniversity) {
      ensureLoaded();

      ArrayList result = new ArrayList(linked.getItems().items);

      if (!sortUniversity)
         QuestionCatalog2.NAME_ORDER.sort(result);

      Collections.sort(result);

      return result;

   }

   public final ArrayList getOwnQuestions(boolean sortUniversity) {
      ensureLoaded();

      ArrayList result = new ArrayList(own.getItems().items);

      if (!sortUniversity)
         QuestionCatalog2.NAME_ORDER.sort(result);

      Collections.sort(result);

      return result;
   }

   public final void resetLinked() {
      linked.reset();
      // reset() also resets both loaders, so the merged lists are rebuilt on the next access.
      reset();
   }

   public final void resetOwn() {
      own.reset();
      reset();
   }

   public final int indexOf(QuestionCatalog2 question) {
      ensureLoaded();
      // Only the linked loader is searched. A catalog that is only owned gives -1 here, and null
      // from getPlace.
      return linked.indexOf(question);
   }

   public final Integer getPlace(QuestionCatalog2 question) {
      ensureLoaded();
      return linked.getPlace(question);
   }

   public final void setPlace(QuestionCatalog2 question, int place) {
      ensureLoaded();
      linked.setPlace(question, place);
   }

}
