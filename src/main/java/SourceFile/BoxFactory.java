/*
 * Represents a web box whose name and description are kept per language, identified by a numeric
 * id, and places such boxes on pages through two link tables. The link tables are pagetowebbox,
 * keyed by subject and page, and evalpagetowebbox, keyed by evaluation and page; each link row
 * holds an order value and an active flag stored as 0 for active and 1 for inactive. Instances
 * come from a shared cache fed by WebBoxSequence and load lazily: getId and getPage call
 * ensureLoaded, and readRow fills the page name through findPage. setTexts may mark the current
 * page link active before replacing the texts, writeChanges persists them, delete removes the box
 * and every row that refers to it in one transaction, and copyEvalPage carries a box over to
 * another evaluation.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class BoxFactory extends AbstractReloadable implements Deletable {

  /**
   * Row of components pushed to the right, with gap pixels between them.
   */
  public static javax.swing.Box createRightAlignedRow(int gap, java.awt.Component... comps) {
    return DialogUtils.createRightAlignedRow(gap, comps);
  }

  /**
   * Per-language entries, each with a name and a description; the final field content points at
   * the same store.
   */
  public WebboxTranslationStore texts;
  IdName idName = new IdName();
  /** The id and page, and the texts, under the names other classes read them by. */
  public final IdName key = idName;
  public final WebboxTranslationStore content;

  /**
   * Also used by WebBoxSequence, which prepares the insert for new webbox rows through this same
   * connection holder.
   */
  static Database database = Initializer.getDbmsHolder();
  /**
   * Supplies the ids for new webbox rows and builds instances by id; the cache below is created
   * from it.
   */
  private final static DbEntityStore sequence;
  /**
   * loadFromDB2 gets every instance through this cache by its Integer id.
   */
  private final static Cache cache;

  static {
    Logger.getLogger(BoxFactory.class);
    sequence = new WebBoxSequence();
    cache = CacheManager.create(sequence);
  }

  /**
   * Drops a trailing "_help" before looking up a title, so "start_help" and "start" resolve alike;
   * a page without a known title is returned unchanged.
   */
  public static String resolveName(String page) {
    if (page.endsWith("_help")) {
        page = page.substring(0, page.length() - "_help".length());
    }
    final String resolved = (String) PortalHelpTexts.pageTitles.get(page);
    if (resolved != null) {
        return resolved;
    }
    return page;
  }

  @Override
  final List getChildren() {
    return Arrays.asList(new WebboxTranslationStore[] {
        texts, 
    });
  }

  /**
   * content is assigned once here, so if texts is later reassigned, content still points at the
   * first store.
   */
  private BoxFactory() {
    texts = new WebboxTranslationStore(this);
    content = texts;
  }

  /**
   * Same as loadFromDB2, including returning null for a null key.
   */
  public static BoxFactory get(Integer key) {
    return loadFromDB2(key);
  }

  /** Saves the box and its texts. */
  public final boolean save() {
    return writeChanges();
  }

  /**
   * store and update are aliases of save; all three go through writeChanges.
   */
  public final boolean store() {
    return writeChanges();
  }

  public final boolean update() {
    return writeChanges();
  }

  /** Replaces all texts, without the activation check of setTexts. */
  public final void setContent(Map translations) {
    texts.setAllTranslations(translations);
  }

  public final String getHeading() {
    return getName();
  }

  public final String getName19() {
    return getName();
  }

  public final boolean hasText() {
    return hasAnyContent();
  }

  public final boolean isTranslated(Language lang) {
    return hasContent(lang);
  }

  /** Only boxes with some text are carried over to another evaluation. */
  public final boolean isTransferable() {
    return hasAnyContent();
  }

  public final void transfer(Evaluation from, Evaluation to) {
    copyEvalPage(from, to);
  }

  /**
   * A null key yields null without touching the cache; any other key is resolved through the
   * shared cache.
   */
  public static BoxFactory loadFromDB2(Integer key) {
    if (key == null) {
        return null;
    }
    return (BoxFactory) cache.create(key);
  }

  /**
   * Inserts a new webbox row through the sequence, loads the box for the returned id, then
   * announces a data change.
   */
  public static BoxFactory create(IdName idNameData) {
    final BoxFactory bb = loadFromDB2(sequence.insertRecord(idNameData));
    DataChangeDispatcher.dispatch(new NullHandler());
    return bb;
  }

  /**
   * Reads the link for the subject's page and loads the box from the first row returned.
   */
  public static BoxFactory findByFachAndPage(String page, Subject fach) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT DISTINCT webboxid FROM pagetowebbox WHERE fachid=? AND page=? ");
      ps.setInt(1, fach.getId().intValue());
      ps.setString(2, page);
      ResultSetWrapper rs = ps.executeQuery();
      rs.next();
      return loadFromDB2(rs.getIntByName("webboxid"));
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * Same lookup as findByFachAndPage, but in the evaluation link table.
   */
  public static BoxFactory findByEvalAndPage(String page, Evaluation evaluation) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT DISTINCT webboxid FROM evalpagetowebbox WHERE evalid=? AND page=? ");
      ps.setInt(1, evaluation.getId().intValue());
      ps.setString(2, page);
      ResultSetWrapper rs = ps.executeQuery();
      rs.next();
      return loadFromDB2(rs.getIntByName("webboxid"));
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * True if the entry for this language has both a name and a description.
   */
  public final boolean hasContent(Language lang) {
    final TranslationEntry entry = getText(lang);
    return (entry != null && !(Stuff.isBlank(entry.name)) && !(Stuff
        .isBlank(entry.description)));
  }

  /**
   * True if the entry for this language has a name or a description.
   */
  public final boolean isBlankIn(Language lang) {
    final TranslationEntry entry = getText(lang);
    return (entry != null && (!(Stuff.isBlank(entry.name)) || !(Stuff
        .isBlank(entry.description))));
  }

  /**
   * True if any language has a name or a description.
   */
  public final boolean hasAnyContent() {
    // Returns on the first language that has either a name or a description; a box with no
    // languages returns false.
    for (final Iterator it = texts.getLanguages().iterator(); it.hasNext();) {
        final Language lang = (Language) it.next();
        if (isBlankIn(lang)) {
            return true;
        }
    }
    return false;
  }

  /**
   * Returns every box linked to the subject's page, inactive ones included, in ascending
   * reihenfolge.
   */
  public static Vector listByFach(Subject fach, String page) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT DISTINCT webboxid, reihenfolge FROM pagetowebbox WHERE fachid=? AND page=? ORDER BY reihenfolge");
      ps.setInt(1, fach.getId().intValue());
      ps.setString(2, page);
      final ResultSetWrapper rs = ps.executeQuery();
      return collectWebboxes(rs, "webboxid");
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * Not filtered by page: returns the boxes of every page of the evaluation, sorted by
   * reihenfolge.
   */
  public static Vector listByEval(Evaluation eval) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT DISTINCT webboxid, reihenfolge FROM evalpagetowebbox WHERE evalid=? ORDER BY reihenfolge");
      ps.setInt(1, eval.getId().intValue());
      final ResultSetWrapper rs = ps.executeQuery();
      return collectWebboxes(rs, "webboxid");
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * Keeps the row order of the query and loads each id through the cache, so one id read twice
   * yields the cache's instance twice.
   */
  private static Vector collectWebboxes(ResultSetWrapper rs,
      @NonNls String idColumnName) {
    final Vector res = new Vector();
    while (rs.next()) {
        final Integer key = Integer.valueOf(rs.getIntByName(idColumnName));
        res.add(loadFromDB2(key));
    }
    return res;
  }

  /**
   * True when the evaluation's page has at least one linked box, active or not.
   */
  public static boolean existsForEval(String page, Evaluation evaluation) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT DISTINCT webboxid FROM evalpagetowebbox WHERE evalid=? AND page=?");
      ps.setInt(1, evaluation.getId().intValue());
      ps.setString(2, page);
      ResultSetWrapper rs = ps.executeQuery();
      return rs.next();
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  public static boolean existsForFach(String page, Subject fach) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT DISTINCT webboxid FROM pagetowebbox WHERE fachid=? AND page=? ");
      ps.setInt(1, fach.getId().intValue());
      ps.setString(2, page);
      ResultSetWrapper rs = ps.executeQuery();
      return rs.next();
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  @Override
  final PreparedStatementWrapper createSaveStatement() {
    throw new UnsupportedOperationException();
  }

  /**
   * Appends the box at the end of the subject page's order and stores the active flag inverted.
   */
  public static void addPage(String page, Subject fach, BoxFactory bb, boolean activeGlobal) {
    PreparedStatementWrapper ps = null, pi = null;
    try {
      ps = database
          .getPreparedStatement("SELECT MAX(reihenfolge) FROM pagetowebbox WHERE fachid=? AND page=?");
      ps.setInt(1, fach.getId().intValue());
      ps.setString(2, page);
      ResultSetWrapper rs = ps.executeQuery();
      rs.next();
      // One past the current highest order, so existing orders 1, 2 and 5 give the new link order
      // 6.
      final int maxOrder = rs.getInt(1) + 1;

      pi = database
          .getPreparedStatement("INSERT INTO pagetowebbox (page,fachid,webboxid,reihenfolge,active) VALUES (?,?,?,?,?)");
      pi.setString(1, page);
      pi.setInt(2, fach.getId().intValue());
      pi.setInt(3, bb.getId().intValue());
      pi.setInt(4, maxOrder);
      // The column stores 0 for active and 1 for inactive, which isActive reads back the same way.
      pi.setInt(5, (activeGlobal) ? 0 : 1);
      pi.executeUpdate();
    } finally {
      database.returnPreparedStatement(ps);
      database.returnPreparedStatement(pi);
    }
    // Sent only after both statements are handed back, and not sent if the insert throws.
    DataChangeDispatcher.dispatch(new NullHandler());
  }

  /**
   * Same as addPage, but for an evaluation's page in evalpagetowebbox.
   */
  public static void addEvalPage(String page, Evaluation eval,
      BoxFactory box, boolean activeGlobal) {
    PreparedStatementWrapper ps = null, pi = null;
    try {
      ps = database
          .getPreparedStatement("SELECT MAX(reihenfolge) FROM evalpagetowebbox WHERE evalid=? AND page=?");
      ps.setInt(1, eval.getId().intValue());
      ps.setString(2, page);
      ResultSetWrapper rs = ps.executeQuery();
      rs.next();
      final int maxOrder = rs.getInt(1) + 1;

      pi = database
          .getPreparedStatement("INSERT INTO evalpagetowebbox (page,evalid,webboxid,reihenfolge,active) VALUES (?,?,?,?,?)");
      pi.setString(1, page);
      pi.setInt(2, eval.getId().intValue());
      pi.setInt(3, box.getId().intValue());
      pi.setInt(4, maxOrder);
      pi.setInt(5, (activeGlobal) ? 0 : 1);
      pi.executeUpdate();
    } finally {
      database.returnPreparedStatement(ps);
      database.returnPreparedStatement(pi);
    }
    DataChangeDispatcher.dispatch(new NullHandler());
  }

  /**
   * Writes 0 for active and 1 for inactive on the single link row of this subject, page and box;
   * the order is not touched.
   */
  public static void setActive(String page, Subject fach, BoxFactory box,
      boolean active) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("UPDATE pagetowebbox SET active=? WHERE fachid=? AND page=? AND webboxid=?");
      ps.setInt(1, (active) ? 0 : 1);
      ps.setInt(2, fach.getId().intValue());
      ps.setString(3, page);
      ps.setInt(4, box.getId().intValue());
      ps.executeUpdate();
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  public static void setEvalActive(String page, Evaluation eval,
      BoxFactory box, boolean active) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("UPDATE evalpagetowebbox SET active=? WHERE evalid=? AND page=? AND webboxid=?");
      ps.setInt(1, (active) ? 0 : 1);
      ps.setInt(2, eval.getId().intValue());
      ps.setString(3, page);
      ps.setInt(4, box.getId().intValue());
      ps.executeUpdate();
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * Reads the first matching link row and maps a stored 0 to TRUE and any other value to FALSE.
   */
  public static Boolean isActive(String page, Subject key, BoxFactory box) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT active FROM pagetowebbox WHERE fachid=? AND page=? AND webboxid=?");
      ps.setInt(1, key.getId().intValue());
      ps.setString(2, page);
      ps.setInt(3, box.getId().intValue());
      ResultSetWrapper rs = ps.executeQuery();
      rs.next();
      return ((rs.getInt(1) == 0) ? Boolean.TRUE : Boolean.FALSE);
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  public static Boolean isEvalActive(String page, Evaluation eval,
      BoxFactory box) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT active FROM evalpagetowebbox WHERE evalid=? AND page=? AND webboxid=?");
      ps.setInt(1, eval.getId().intValue());
      ps.setString(2, page);
      ps.setInt(3, box.getId().intValue());
      ResultSetWrapper rs = ps.executeQuery();
      rs.next();
      return ((rs.getInt(1) == 0) ? Boolean.TRUE : Boolean.FALSE);
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * Returns -1 when the box is not linked to that subject page, otherwise the stored order value.
   */
  public static int getOrder(Subject fach, String page, BoxFactory box) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT reihenfolge FROM pagetowebbox WHERE fachid=? AND page=? AND webboxid=?");
      ps.setInt(1, fach.getId().intValue());
      ps.setString(2, page);
      ps.setInt(3, box.getId().intValue());
      ResultSetWrapper rs = ps.executeQuery();
      if (!(rs.next())) {
          return -1;
      } else {
          return rs.getInt(1);
      }
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * Other boxes on the page keep their values, so two boxes can end up with the same order.
   */
  public static void setOrder(Subject fach, String page, BoxFactory box, int order) {
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("UPDATE pagetowebbox SET reihenfolge=? WHERE fachid=? AND page=? AND webboxid=?");
      ps.setInt(1, order);
      ps.setInt(2, fach.getId().intValue());
      ps.setString(3, page);
      ps.setInt(4, box.getId().intValue());
      ps.executeUpdate();
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * Loads the box first, so the id reflects the loaded state.
   */
  public final Integer getId() {
    ensureLoaded();
    return idName.id;
  }

  public final TranslationEntry getText(Language key) {
    return texts.getTranslation(key);
  }

  /**
   * Prefers the entry for primaryLang; otherwise falls back through chooseLanguage, and returns
   * null when the box has no languages.
   */
  public final TranslationEntry findText(Language primaryLang, Course2 fach,
      Evaluation eval) {
    if ((primaryLang != null)) {
        final TranslationEntry primaryEntry = texts.getTranslation(primaryLang);
        if (primaryEntry != null) {
            return primaryEntry;
        }
    }
    final Language lang = chooseLanguage(fach, eval);
    if (lang == null) {
        return null;
    }
    return texts.getTranslation(lang);
  }

  public final void setText(Language lang, TranslationEntry text) {
    texts.setTranslation(lang, text);
  }

  @Override
  final String getTableName() {
    return "webbox";
  }

  @Override
  final void clearId() {
    idName.id = null;
  }

  /**
   * The name slot of idName holds the page, taken from the link tables rather than from the webbox
   * row itself.
   */
  @Override
  final void readRow(ResultSetWrapper rs) {
    idName.name = findPage(idName.id);
  }

  /**
   * Removes the link rows, the translations and the course references before the webbox row, all
   * in one transaction on one connection.
   */
  @Override
  public final void delete() {
    Connection con = null;
    try {
      final Integer id = getId();
      PreparedStatement ps;

      con = database.getTransactionConnection2(this.getClass());

      ps = con.prepareStatement("DELETE FROM pagetowebbox WHERE webboxid=?");
      ps.setInt(1, id.intValue());
      ps.executeUpdate();
      ps.close();

      ps = con.prepareStatement("DELETE FROM evalpagetowebbox WHERE webboxid=?");
      ps.setInt(1, id.intValue());
      ps.executeUpdate();
      ps.close();

      ps = con.prepareStatement("DELETE FROM webboxi18n WHERE webboxid=?");
      ps.setInt(1, id.intValue());
      ps.executeUpdate();
      ps.close();

      // Course rows keep existing; their reference to this box is set to NULL instead of being
      // deleted.
      ps = con
          .prepareStatement("UPDATE veranstaltung SET webboxid=? WHERE webboxid=?");
      ps.setNull(1, Types.INTEGER);
      ps.setInt(2, id.intValue());
      ps.executeUpdate();
      ps.close();

      ps = con.prepareStatement("DELETE FROM webbox WHERE id=?");
      ps.setInt(1, id.intValue());
      ps.executeUpdate();
      ps.close();

      // The id is cleared and the instance disposed only after a successful commit.
      con.commit();

      clearId();
      dispose();
      DataChangeDispatcher.dispatch(new NullHandler());
    } catch (SQLException x) {
      database.rollbackTransactionConnection(con, x);
      return;
    } catch (Throwable t) {
      database.rollbackTransactionConnection(con, null);
      throw t;
    }
    database.rollbackTransactionConnection(con, null);
  }

  @Override
  public final boolean canDelete() {
    return true;
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Does nothing for a box without any text; otherwise it mirrors this box's page link and texts
   * into the new evaluation.
   */
  public final void copyEvalPage(Evaluation oldEval, Evaluation newEval) {
    if (!hasAnyContent()) {
        return;
    }
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT page, reihenfolge, active from evalpagetowebbox WHERE webboxid=? AND evalid=?");
      ps.setInt(1, getId().intValue());
      ps.setInt(2, oldEval.getId().intValue());
      ResultSetWrapper rs = ps.executeQuery();
      // Only the first link row of this box in the old evaluation is used.
      if (rs.next()) {
          final String page = rs.getStringByName("page");
          final int reihenfolge = rs.getIntByName("reihenfolge");
          final int active = rs.getIntByName("active");
          // Each statement is handed back before the variable is reused, so the finally block only
          // has to return the last one.
          database.returnPreparedStatement(ps);
          ps = database
              .getPreparedStatement("SELECT webboxid from evalpagetowebbox WHERE evalid=? AND page=?");
          ps.setInt(1, newEval.getId().intValue());
          ps.setString(2, page);
          rs = ps.executeQuery();
          if (rs.next()) {
              final BoxFactory foundBB = loadFromDB2(Integer
                  .valueOf(rs.getIntByName("webboxid")));
              // Languages the target box has but this box lacks are cleared, so the target ends up
              // with exactly this box's languages.
              final Set langsInFoundButNotInOld = new HashSet(
                  foundBB.texts.getLanguages());
              langsInFoundButNotInOld.removeAll(texts.getLanguages());
              for (Iterator i = langsInFoundButNotInOld.iterator(); i
                  .hasNext();) {
                  final Language lang = (Language) i.next();
                  foundBB.setText(lang, null);
              }
              for (Iterator i = texts.getLanguages().iterator(); i
                  .hasNext();) {
                  final Language lang = (Language) i.next();
                  // Each entry is copied into a new TranslationEntry rather than shared between
                  // the two boxes.
                  foundBB.setText(lang,
                      new TranslationEntry(getText(lang)));
              }
              foundBB.writeChanges();
              // The stored flag 0 means active, so a source link stored as 0 makes the target link
              // active.
              setEvalActive(page, newEval, foundBB, active == 0);
          } else {
              // No box exists yet on that page of the new evaluation, so a new one is created and
              // linked with the old order and active values.
              ensureLoaded();
              final BoxFactory newPage = create(idName);
              for (Iterator i = texts.getLanguages().iterator(); i.hasNext();) {
                  final Language lang = (Language) i.next();
                  newPage.setText(lang,
                      new TranslationEntry(getText(lang)));
              }
              newPage.writeChanges();
              database.returnPreparedStatement(ps);
              ps = database
                  .getPreparedStatement("INSERT INTO evalpagetowebbox (page,webboxid,evalid,reihenfolge,active)  VALUES (?,?,?,?,?)");
              ps.setString(1, page);
              ps.setInt(2, newPage.getId().intValue());
              ps.setInt(3, newEval.getId().intValue());
              ps.setInt(4, reihenfolge);
              ps.setInt(5, active);
              ps.executeUpdate();
          }
      }
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  public final String getPage() {
    ensureLoaded();
    return idName.name;
  }

  /**
   * Looks in the subject link table first and only then in the evaluation link table; returns null
   * for a null id or when neither table links the box.
   */
  private static String findPage(Integer id) {
    if (id == null) {
        return null;
    }
    PreparedStatementWrapper ps = null;
    try {
      ps = database
          .getPreparedStatement("SELECT page FROM pagetowebbox WHERE webboxid=? ");
      ps.setInt(1, id.intValue());
      ResultSetWrapper rs = ps.executeQuery();
      if (rs.next()) {
          return rs.getStringByName("page");
      }
      database.returnPreparedStatement(ps);
      ps = database
          .getPreparedStatement("SELECT page FROM evalpagetowebbox WHERE webboxid=? ");
      ps.setInt(1, id.intValue());
      rs = ps.executeQuery();
      if (!(rs.next())) {
          return null;
      }
      return rs.getStringByName("page");
    } finally {
      database.returnPreparedStatement(ps);
    }
  }

  /**
   * If the current page link is not active yet, any real change to the texts activates it; the new
   * map then replaces all texts in every case.
   */
  public final void setTexts(Map translations) {
    final boolean inEvalScope = PortalHelpTexts
        .isEvaluationScope(getPage());
    // When isEvaluationScope is true, this reads the evalpagetowebbox row for the current
    // evaluation. Otherwise it reads the pagetowebbox row for the current subject. Once the box is
    // active, the change check below is skipped.
    boolean alreadyActive = (inEvalScope)?isEvalActive(getPage(), AppContext.getCurrentEvaluation(), this).booleanValue():isActive(getPage(), AppContext.getCurrentSubject(), this).booleanValue();
    if (!alreadyActive) {
      // The union of old and new languages, so both added and removed languages are checked.
      final Set langsToCheck = new HashSet(texts.getLanguages());
      langsToCheck.addAll(translations.keySet());
      TranslationEntry oldTranslation, newTranslation;
      for (Iterator i = langsToCheck.iterator(); i.hasNext();) {
        Language lang = (Language) i.next();
        newTranslation = (TranslationEntry) translations.get(lang);
        oldTranslation = texts.getTranslation(lang);
        // Triggers when a language gains or loses its entry, or when the entry differs and the new
        // one has a non-empty name or description; for example, adding an English entry beside an
        // existing German one activates the box.
        if (((newTranslation == null) != (oldTranslation == null))
            || ((newTranslation != null) && (!(newTranslation
            .equals(oldTranslation))) && (!(Stuff.isEmpty(newTranslation.description,
            true)) || !(Stuff.isEmpty(newTranslation.name, true))))) {
          if (inEvalScope) {
            setEvalActive(getPage(), AppContext.getCurrentEvaluation(), this, true);
          } else {
            setActive(getPage(), AppContext.getCurrentSubject(), this, true);
          }
          break;
        }
      }
    }
    texts.setAllTranslations(translations);
  }

  /**
   * Returns "" when the box has no languages, otherwise the description in the language chosen by
   * pickDefaultLanguage.
   */
  public final String getDescription() {
    final Language lang = pickDefaultLanguage();
    if (lang == null) {
        return "";
    }
    final TranslationEntry te = texts.getTranslation(pickDefaultLanguage());
    return te.description;
  }

  /**
   * Returns "" when the box has no languages; toString and getHeading both use this value.
   */
  public final String getName() {
    final Language lang = pickDefaultLanguage();
    if (lang == null) {
        return "";
    }
    final TranslationEntry te = texts.getTranslation(lang);
    return te.name;
  }

  /**
   * Picks the first language in the subject's list that the box has, then the first such language
   * in the evaluation's list, then the default language, and finally the first language in sorted
   * order.
   */
  private Language chooseLanguage(Course2 fach, Evaluation eval) {
    final SortedSet languages = texts.getLanguages();
    if (languages.isEmpty()) {
        return null;
    }

    List preferred;
    if (fach != null) {
      preferred = fach.getLanguagesList();
      for (final Iterator i = preferred.iterator(); i.hasNext();) {
        Language lang = (Language) i.next();
        if (languages.contains(lang)) {
            return lang;
        }
      }
    }

    if (eval != null) {
      preferred = eval.getLanguages();
      for (final Iterator i = preferred.iterator(); i.hasNext();) {
        Language lang = (Language) i.next();
        if (languages.contains(lang)) {
            return lang;
        }
      }
    }

    if (languages.contains(Language.getDefaultLanguage())) {
        return Language.getDefaultLanguage();
    }
    return (Language) languages.first();
  }

  /**
   * The default language when present, otherwise the first in sorted order; null when no text
   * exists at all.
   */
  private Language pickDefaultLanguage() {
    final SortedSet languages = texts.getLanguages();
    if (languages.isEmpty()) {
        return null;
    }
    if (languages.contains(Language.getDefaultLanguage())) {
        return Language.getDefaultLanguage();
    }
    return (Language) languages.first();

  }

  @Override
  public final Object getData() {
    return idName.id;
  }

  // Lets WebBoxSequence create instances despite the private constructor.
  BoxFactory(byte marker) {
    this();
  }

}
