/*
 * Represents one node of the subject tree kept in the fach table, with id 1 as the root. Instances
 * come from a shared cache keyed by id. Accessors call ensureLoaded, readRow fills the SubjectData
 * from a row, and setters mark the subject modified so that createSaveStatement writes every
 * column back. Tree queries either climb parent links or fetch children with one reused prepared
 * statement, and return TreeSet-ordered vectors. Inserting goes through SubjectInserter, deleting
 * through a DeletionHandler wrapping SubjectDeleter, and per-subject settings are DefaultProperty
 * entries.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

@SuppressWarnings({"ClassWithTooManyMethods"})
public class Subject
      extends AbstractReloadable
      implements Deletable, Comparable {
   private static final Logger logger = Logger.getLogger(Subject.class);
   // Shared database holder for every query here and for SubjectInserter's insert statement.
   static Database db5 = Initializer.getDbmsHolder();
   // Lazy holder of this subject's property keys; it must stay above propertyList, which wraps it,
   // because instance fields initialize in text order.
   private SubjectProperties properties = new SubjectProperties(this);
   public static final FormatHelper notUnderRoot = new NotUnderRootFilter();
   public static final FormatHelper isRoot = new RootPredicate();
   public static final FormatHelper hasNonRootParent = new HasNonRootParent();
   // Id of the root: the root is kept out of child queries, sorts before all other subjects, and
   // upward walks stop at it.
   public static final Integer ROOT_ID = Integer.valueOf(1);
   // Equality, hashing and ordering of subjects all delegate to this object, so they depend on its
   // id.
   public SubjectData data = new SubjectData();
   /** The same object as data, under the names other classes reach it by. */
   public final SubjectData dbKey = data;
   public final SubjectData key = data;
   private List propertyList = Arrays.asList(properties);
   // Must stay declared above cache, since static fields initialize in text order and cache is
   // built from it.
   private static DbEntityStore factory = new SubjectInserter();
   // Backs loadFromDB2: ids go to its create method and the result is cast to Subject.
   private static LoadableFactory cache = CacheFactory.create(
         factory);
   // canDelete and delete go through this handler, which drives the SubjectDeleter bound to this
   // instance.
   private DeletionHandler loader = new DeletionHandler(new SubjectDeleter(this));

   static {
      new RootOrNotUnderRootFilter();
   }

   @Override
   final List getChildren() {
      return propertyList;
   }

   /**
    * returns root object
    *
    * @return the root object
    */
   public static Subject getRoot() {
      return Subject.loadFromDB2(ROOT_ID);
   }

   private Subject() {
   }

   public static Subject getById(int id) {
      return Subject.loadFromDB2(Integer.valueOf(id));
   }

   // Every lookup by id in this class ends here; the cast relies on the cache producing Subject
   // objects, as SubjectInserter.create does.
   public static Subject loadFromDB2(final Integer id) {
      return (Subject) cache.create(id);
   }

   // Inserts with archived false, place 1 and no note, notifies listeners through
   // DataChangeDispatcher, then reads the subject back by the id the insert returned.
   public static Subject create(final String name, final Subject parent) {
      int id = factory.insertRecord(
            new SubjectData(name, Boolean.FALSE, parent, Integer.valueOf(1), null));
      DataChangeDispatcher.dispatch(CommitHandler.getInstance());
      return loadFromDB2(Integer.valueOf(id));
   }

   public static Subject createFromData(final SubjectData data) {
      // Only name and parent are taken from data; its other fields are ignored.
      return create(data.name, data.parent);
   }

   public static boolean existsById(final Integer id) {
      // Null yields false without a query; otherwise the answer is whether fach has a row with
      // that id.
      if (id == null) {
         return false;
      }
      PreparedStatementWrapper stm = null;
      try {
         final String sql = "SELECT id FROM fach WHERE id=?";
         stm = db5.getPreparedStatement(sql);
         stm.setInt(1, id.intValue());
         final ResultSetWrapper rs = stm.executeQuery();
         return rs.next();
      } finally {
         db5.returnPreparedStatement(stm);
      }
   }

   public static Subject getByName(final String name) {
      if (name == null) {
         return null;
      }
      PreparedStatementWrapper stm = null;
      try {
         // Case-insensitive match by lowering both sides; with no row null is returned, and with
         // several the first row the database returns wins.
         stm = db5.getPreparedStatement("SELECT id FROM fach WHERE LOWER(name)=LOWER(?)");
         stm.setString(1, name);
         ResultSetWrapper rs = stm.executeQuery();
         if (!rs.next()) {
            return null;
         }
         return loadFromDB2(Integer.valueOf(rs.getInt(1)));
      } finally {
         db5.returnPreparedStatement(stm);
      }
   }

   /**
    * returns a vector of the given Fach (if it passes the archive filter) and its
    * subfach, sorted by placement and name for each generation.
    *
    * @param f     the Fach to start from
    * @param alsoChildren  also descend into the children's children
    * @param filterArchived  decides which subjects are added with respect to their
    *                      archived state
    * @param isDiploma if true, the children are ordered by place before name
    * @return a Vector with f and its descendants
    */
   public static Vector getDescendants(
         Subject f,
         boolean alsoChildren,
         ArchiveFilter filterArchived,
         boolean isDiploma) {
      // The one statement s serves every level of the walk and is returned once in finally;
      // queryChildren only rebinds parameter 1, so parameters 2 and 3 bound below, the archive
      // filter included, apply at every depth.
      PreparedStatementWrapper s = null;
      try {
         // TreeSet orders by compareTo, i.e. SubjectData.compareOrder (parent, place, name, id),
         // so that order, not the SQL ORDER BY, decides the result, and entries comparing equal
         // are kept once.
         SortedSet col = new TreeSet();
         // The start subject is listed only if it is not the root and its archived state passes
         // the filter.
         if (!f.equals((loadFromDB2(ROOT_ID)))) {
            if ((f.isArchived() && filterArchived.includesArchived) || (!f.isArchived() &&
                  filterArchived.includesNonArchived)) {
               col.add(f);
            }
         }
         // Number of generations below a top-level subject that are reached: children only, or
         // also grandchildren when alsoChildren is set.
         int maxDepth = 1;
         if (alsoChildren) {
            maxDepth = 2;
         }
         Subject current = f;
         // Descends only while f has fewer ancestors than maxDepth. Example: a subject directly
         // under the root has 1 ancestor, so with maxDepth 2 its children and grandchildren are
         // fetched, and with maxDepth 1 nothing below it is; the root has 0 and is descended from
         // either way.
         if (f.countAncestors(0) < maxDepth) {
            final String placeOrder = isDiploma ? "place," : "";
            // The archived condition, and with it parameter 3, exists only when one state is
            // excluded.
            final String archivedFilter = (filterArchived !=
                  ArchiveFilter.ARCHIVED_AND_NON_ARCHIVED) ? "AND archived=?" : "";
            final String sql = "SELECT id FROM fach WHERE parentid=? AND id!=? " +
                  archivedFilter + " ORDER BY " + placeOrder + "name";
            s = db5.getPreparedStatement(sql);
            s.setInt(2, ROOT_ID.intValue());
            if (filterArchived != ArchiveFilter.ARCHIVED_AND_NON_ARCHIVED) {
               // ARCHIVED binds 1 and NON_ARCHIVED 0, the same encoding readRow and
               // createSaveStatement use.
               s.setInt(3, filterArchived == ArchiveFilter.ARCHIVED ? 1 : 0);
            }
            Vector firstGeneration = queryChildren(f, s);
            Iterator childrenIter = firstGeneration.iterator();
            while (childrenIter.hasNext()) {
               Subject child = (Subject) childrenIter.next();
               col.add(child);
               // Adds grandchildren with the remaining depth: one more level when maxDepth is 2,
               // none when it is 1.
               col.addAll(collectDescendants(child, maxDepth - 1, s));
            }
         }
         return new Vector(col);
      } finally {
         db5.returnPreparedStatement(s);
      }
   }

   public static Vector getNonArchivedDescendants(Subject f) {
      return Subject.getDescendants(f, true, ArchiveFilter.NON_ARCHIVED, true);
   }

   public static Vector getArchivedDescendants(Subject f) {
      return Subject.getDescendants(f, true, ArchiveFilter.ARCHIVED, true);
   }

   // Depth-first: each child is followed by its own descendants, for maxDepth levels; a depth of 0
   // returns an empty vector without a query.
   private static Vector collectDescendants(Subject f, int maxDepth,
                                            PreparedStatementWrapper s) {
      Vector col = new Vector();
      if (maxDepth == 0) {
         return col;
      }
      // queryChildren reads all rows into a vector before returning, so reusing the statement
      // inside the recursion does not disturb this loop.
      for (Iterator iterator = queryChildren(f, s).iterator(); iterator.hasNext();) {
         Subject child = (Subject) iterator.next();
         col.add(child);
         col.addAll(collectDescendants(child, maxDepth - 1, s));
      }
      return col;
   }

   // Binds the parent id to parameter 1 of the shared statement and loads each returned id through
   // the cache.
   private static Vector queryChildren(final Subject f, final PreparedStatementWrapper s) {
      Vector col = new Vector();
      s.setInt(1, f.getId().intValue());
      ResultSetWrapper rs = s.executeQuery();
      while (rs.next()) {
         col.add(loadFromDB2(Integer.valueOf(rs.getIntByName("id"))));
      }
      return col;
   }

   @Override
   final String getTableName() {
      return "fach";
   }

   @Override
   final void clearId() {
      // With a null id, SubjectDeleter.isNew reports true and SubjectData.equals no longer matches
      // any other instance.
      data.id = null;
   }

   @Override
   final void readRow(final ResultSetWrapper rs) {
      final String _name = rs.getStringByName("name");
      // Archived is true only for the value 1.
      final boolean _archived = rs.getIntByName("archived") == 1;
      data.name = _name;
      data.archived = _archived;
      // place changes only when the column is present and non-null; otherwise the previous value
      // stays.
      if (rs.hasColumn("place") && rs.getObjectByName("place") != null) {
         data.place = rs.getIntByName("place");
      }
      // Unlike place, a present but null note or parentid clears the field, while an absent column
      // leaves it as it was.
      if (rs.hasColumn("note") && rs.getObjectByName("note") != null) {
         data.note = rs.getStringByName("note");
      } else if (rs.hasColumn("note")) {
         data.note = null;
      }
      if (rs.hasColumn("parentid") && rs.getObjectByName("parentid") != null) {
         data.parent = loadFromDB2(Integer.valueOf(rs.getIntByName("parentid")));
      } else if (rs.hasColumn("parentid")) {
         data.parent = null;
      }
   }

   @Override
   final PreparedStatementWrapper createSaveStatement() {
      // Every column is written, not only the changed ones; the indices 1 to 6 must match this
      // SQL.
      final String sql = "UPDATE fach SET name=?, archived=?, parentid=?, place=?, note=? WHERE id=?";
      PreparedStatementWrapper st = db5.getPreparedStatement(sql);
      st.setString(1, data.name);
      st.setInt(2, isArchived().booleanValue() ? 1 : 0);
      if (getParent() == null) {
         st.setNull(3, Types.INTEGER);
      } else {
         st.setInt(3, getParent().getId().intValue());
      }
      // getPlace unboxes data.place, so a place must be set before saving.
      st.setInt(4, getPlace());
      if (getNote() != null) {
         st.setString(5, getNote());
      } else {
         st.setNull(5, Types.VARCHAR);
      }
      st.setInt(6, getId().intValue());
      return st;
   }

   /**
    * returns whether this subject is archived.
    *
    * @return true if archived
    */
   public final Boolean isArchived() {
      ensureLoaded();
      return data.archived;
   }

   /**
    * returns the name of this subject.
    *
    * @return the name of this subject
    */
   public final String getName9() {
      ensureLoaded();
      return data.name;
   }

   // Loads first, changes only the in-memory field and marks the subject modified, as setNote and
   // setPlace do.
   public final void setName(final String n) {
      ensureLoaded();
      data.name = n;
      setModified2();
   }

   public final String getNote() {
      ensureLoaded();
      return data.note;
   }

   public final void setNote(final String n) {
      ensureLoaded();
      data.note = n;
      setModified2();
   }

   public final Integer getId() {
      ensureLoaded();
      return data.id;
   }

   private SubjectData getData4() {
      ensureLoaded();
      return data;
   }

   static Vector collectFromResult(final ResultSetWrapper result,
                                   @NonNls final String idFieldname) {
      Vector returnVal = new Vector();
      while (result.next()) {
         int id = result.getIntByName(idFieldname);
         returnVal.add(loadFromDB2(Integer.valueOf(id)));
      }
      return returnVal;
   }

   @Override
   public String toString() {
      String toShow = getName9();
      if (isArchived()) {
         toShow += " (archiviert)";
      }
      return toShow;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof Subject)) {
         return false;
      }
      final Subject subject = (Subject) o;
      if (data != null ? !data.equals(subject.data) : subject.data != null) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      return (data != null ? data.hashCode() : 0);
   }

   public final int compareToSubject(final Subject that) {
      return this.getData4().compareOrder(that.getData4());
   }

   public final Evaluation getPublishedSpecial() {
      // The two special evaluations come from different GlobalEvaluation catalogs and get
      // different title prefixes when created.
      return getSpecialEvaluation(GlobalEvaluation.getPublishedCatalogs(), "pub ");
   }

   public final Evaluation getUnpublishedSpecial() {
      return getSpecialEvaluation(GlobalEvaluation.getUnpublishedCatalogs(), "unpub ");
   }

   /*
    * returns the special eval of the given period. If it does not already exist,
    * it is created. If there is more than one, null is returned.
    */
   @SuppressWarnings({"OverlyLongMethod"})
   private Evaluation getSpecialEvaluation(GlobalEvaluation zeitraum,
                                           String titlePrefix) {
      // Several matches are logged as fatal and give null, none creates one, and exactly one is
      // returned; asking for a special evaluation can therefore create it.
      Vector pubEvals = zeitraum.getEvaluations(this);
      if (pubEvals.size() > 1) {
         Subject.logger.fatal(
               "more than on special eval in Zeitraum " + zeitraum + "; Fach " +
                     getName9());
         return null;
      } else if (pubEvals.isEmpty()) {
         // Example: the prefix "unpub " (6 characters) with a 58-character name is 64 long and is
         // cut to the first 60.
         String title = titlePrefix + getName9();
         if (title.length() > 60) {
            title = title.substring(0, 60);
         }
         return Evaluation.create(
               title, this, zeitraum);
      } else {
         return (Evaluation) pubEvals.firstElement();
      }
   }

   @Override
   public final boolean canDelete() {
      return loader.isDeletable();
   }

   @Override
   public final void delete() {
      loader.delete();
   }

   /**
    * @return a Vector of users who can access this Fach.<br> (o): User
    */
   public final Vector getAccessUsers() {
      PreparedStatementWrapper s = null;
      try {
         final String sql = "SELECT benutzerid FROM access WHERE fachid=?";
         s = db5.getPreparedStatement(sql);
         s.setInt(1, getId().intValue());
         // Each benutzerid of this subject's access rows becomes a User through User.findById, in
         // the order the rows arrive.
         ResultSetWrapper rs = s.executeQuery();
         Vector col = new Vector();
         while (rs.next()) {
            col.add(User.findById(rs.getIntByName("benutzerid")));
         }
         return col;
      } finally {
         db5.returnPreparedStatement(s);
      }
   }

   /**
    * return a list of all stings used for the param grouping of the non-archived
    * evaluations of this subject
    *
    * @param includeArchived not used; only non-archived evaluations are considered
    * @return the list as string
    */
   @SuppressWarnings({"JDBCResourceOpenedButNotSafelyClosed", "OverlyLongMethod"})
   public final List getGroupings(final boolean includeArchived) {
      // includeArchived is not read. The SQL drops null groupings and archived evaluations, and
      // values blank after trimming are skipped; for example "A", "  " and null give just "A".
      final List grouplist = new ArrayList();
      PreparedStatementWrapper st = null;
      try {
         final String sql =
               "SELECT DISTINCT grouping FROM evaluation WHERE grouping IS " +
                     "NOT NULL AND archived=0" +
                     " AND fachid = ?";
         st = db5.getPreparedStatement(sql);
         st.setInt(1, getId().intValue());
         ResultSetWrapper rs = st.executeQuery();
         while (rs.next()) {
            String group = rs.getString(1);
            if (!group.trim().isEmpty()) {
               grouplist.add(group);
            }
         }
      } finally {
         db5.returnPreparedStatement(st);
      }
      return grouplist;
   }

   // A start date is required. A null end date defaults to Stuff.getCalendar(Calendar.DATE). A group that is
   // not among the non-archived groupings, including null, yields an empty list without querying
   // evaluations.
   public List getResults(String group, Date dateStart, Date dateEnd) {
      if (dateStart == null) {
         throw new NullPointerException("startDate must not be null.");
      }
      if (dateEnd == null) {
         dateEnd = Stuff.getCalendar(Calendar.DATE).getTime();
      }
      List results = new ArrayList();
      // The group is checked against a fresh groupings query on every call.
      if (!getGroupings(false).contains(group)) {
         return results;
      }
      Vector evaluations = Evaluation.getForGroupingAndDates(this, group, dateStart, dateEnd);
      final Iterator iterator = evaluations.iterator();
      // Results are the Course2.findAll lists of each evaluation, concatenated in the order the
      // evaluations are returned.
      while (iterator.hasNext()) {
         Evaluation e = (Evaluation) iterator.next();
         results.addAll(Course2.findAll(e));
      }
      return results;
   }

   /**
    * @return the way freetext papercatalog questions will be placed within the catalog
    * i.e. above or below.
    * If no specific strategy is specified in the database, below is used
    */
   @SuppressWarnings({"HardCodedStringLiteral"})
   public final FreeTextPaperQuestPlacement getFreetextPlacement() {
      // Only presence decides between the stored value, converted by fromValue, and the BELOW
      // default; the property is looked up twice.
      if (DefaultProperty.exists("freetextPlacement", this)) {
         DefaultProperty palaceProp = DefaultProperty.get(
               "freetextPlacement", this);
         return FreeTextPaperQuestPlacement.fromValue(palaceProp.getValue());
      } else {
         return FreeTextPaperQuestPlacement.BELOW;
      }
   }

   /**
    * @return the strategy used to transpose multiple choice questions.
    * If no specific strategy is specified in the database, LEFT_RIGHT_UP_DOWN is used
    */
   @SuppressWarnings({"HardCodedStringLiteral"})
   public final ColumnOrder getMcTransposeStrategy() {
      if (DefaultProperty.exists("mcTransposeStrategy", this)) {
         DefaultProperty palaceProp = DefaultProperty.get(
               "mcTransposeStrategy", this);
         return ColumnOrder.fromCode(palaceProp.getValue());
      } else {
         return ColumnOrder.LEFT_RIGHT_UP_DOWN;
      }
   }

   // Adds one per parent step up to the root: the root gives number itself, and a subject directly
   // under the root gives number + 1. Every parent chain must reach the root for the loop to end.
   private int countAncestors(int number) {
      Subject f = this;
      int number_result = number;
      while (!f.equals(loadFromDB2(ROOT_ID))) {
         f = f.getParent();
         number_result++;
      }
      return number_result;
   }

   // Climbs while a parent exists and is not the root. Example: C under B under A under root gives
   // A; a subject directly under the root or without a parent gives itself.
   public final Subject getTopAncestor() {
      Subject result = this;
      Subject tmp = this;
      while ((tmp = result.getParent()) != null && !tmp.equals(loadFromDB2(ROOT_ID))) {
         result = tmp;
      }
      return result;
   }

   public final Subject getParent() {
      ensureLoaded();
      return data.parent;
   }

   public final int getPlace() {
      ensureLoaded();
      return data.place;
   }

   public final void setPlace(final int place) {
      ensureLoaded();
      data.place = place;
      setModified2();
   }

   // A null other or the root counts as ancestor of everything, and a subject is its own
   // descendant by identity. Otherwise the parent chain is climbed, ending false at a missing
   // parent or the root. Example: C under B under A: C asks B, B asks A, and A matches itself.
   public final boolean isDescendantOf(final Subject other) {
      if (other == null) {
         return true;
      }
      if (other == this) {
         return true;
      }
      if (other.equals(Subject.loadFromDB2(ROOT_ID))) {
         return true;
      }
      Subject tmp = getParent();
      if (tmp == null || tmp.equals(Subject.loadFromDB2(ROOT_ID))) {
         return false;
      }
      return tmp.isDescendantOf(other);
   }

   // Only the property's presence matters: if present it forbids known parts, whatever value it
   // holds.
   public final boolean mayUseKnownParts() {
      if (!DefaultProperty.exists("mayUseKnownParts", this)) {
         return true;
      }
      return false;
   }

   // Keeps that rule: allowing deletes the property, forbidding inserts one with value "false",
   // and when the state already matches nothing is written.
   public final void setMayUseKnownParts(boolean mayUseKnownPars) {
      if (DefaultProperty.exists("mayUseKnownParts", this)) {
         if (mayUseKnownPars) {
            DefaultProperty.get("mayUseKnownParts", this).delete();
         }
      } else {
         if (!mayUseKnownPars) {
            DefaultProperty.insert("mayUseKnownParts", this, "false");
         }
      }
   }

   // Empties the cached keys and resets the loader; hasKey loads through ensureLoaded before
   // reading them.
   public final void clearProperties() {
      properties.keys.clear();
      properties.reset();
   }

   public final boolean hasProperty(String name) {
      return properties.hasKey(name);
   }

   public final SortedSet getTerms() {
      SortedSet terms = new TreeSet();
      List evaluations;
      // The root collects terms from Evaluation.getAllForArchiveState(false), any other subject
      // from its own evaluations; the TreeSet drops duplicates and sorts.
      if (getId().equals(ROOT_ID)) {
         evaluations = Evaluation.getAllForArchiveState(false);
      } else {
         evaluations = Evaluation.getAllForSubject(this);
      }
      Iterator iterator = evaluations.iterator();
      while (iterator.hasNext()) {
         Evaluation e = (Evaluation) iterator.next();
         terms.addAll(e.getTerms());
      }
      return terms;
   }

   @Override
   public final Object getData() {
      return data.id;
   }

   @Override
   public int compareTo(Object o) {
      return compareToSubject((Subject) o);
   }

   Subject(final byte b) {
      this();
   }

   //--------------- Other call forms of the methods above

   public static Subject getGlobal() {
      return getRoot();
   }

   public static Subject getPropertyOwner() {
      return getRoot();
   }

   public final boolean save() {
      return writeChanges();
   }

   public final boolean load() {
      return ensureLoaded();
   }

   /**
    * Marks the subject as changed, so the next save writes it.
    */
   public final void update() {
      setModified2();
   }

   public final void setModified() {
      setModified2();
   }

   public final String getName() {
      return getName9();
   }

   public final String getTitle() {
      return getName9();
   }

   public final String getDisplayName() {
      return getName9();
   }

   public final String getLabel() {
      return getName9();
   }

   public final boolean isKnownPartsForbidden() {
      return !mayUseKnownParts();
   }

   public final Evaluation getCatalogEvaluation() {
      // Like the other special-evaluation forms, this may create the evaluation, or return null
      // when several exist.
      return getPublishedSpecial();
   }

   public final Evaluation getSecondaryCatalogEvaluation() {
      return getUnpublishedSpecial();
   }

   public final ColumnOrder getMcTranspose() {
      return getMcTransposeStrategy();
   }

   /**
    * The subject whose settings are the defaults for all others: the root.
    */
   public static Subject getDefault() {
      return getRoot();
   }

   public static Subject loadById(int id) {
      return getById(id);
   }

   /** The evaluation holding the subject's exam catalogs (the published special evaluation). */
   public final Evaluation getKlausEvaluation() {
      return getPublishedSpecial();
   }

   /** The evaluation holding the subject's course catalogs (the unpublished special evaluation). */
   public final Evaluation getVaEvaluation() {
      return getUnpublishedSpecial();
   }

   /**
    * The archived areas below the scope, also those below an area that is not archived.
    */
   public static Vector loadArchived(Subject scope) {
      Vector archived = new Vector();
      // Asks for both states so that archived subjects below non-archived ones are reached, then
      // keeps the archived ones; depth is limited as in getDescendants, and an archived non-root
      // scope is itself included.
      for (Object area : getDescendants(scope, true, ArchiveFilter.ARCHIVED_AND_NON_ARCHIVED, true)) {
         if (((Subject) area).isArchived()) {
            archived.add(area);
         }
      }
      return archived;
   }

   /**
    * The areas below the scope that are not archived, each followed by its own descendants.
    */
   public static Vector loadActive(Subject scope) {
      return getNonArchivedDescendants(scope);
   }

   /**
    * A subject is closed once it is archived: no evaluations are carried out in it any more.
    */
   public final boolean isClosed() {
      // Boolean.TRUE.equals yields false instead of throwing if archived is null.
      return Boolean.TRUE.equals(isArchived());
   }

   /**
    * The evaluation that holds the catalogs published for all subjects.
    */
   public final Evaluation getGlobalEvaluation() {
      return Evaluation.getStorage();
   }
}
