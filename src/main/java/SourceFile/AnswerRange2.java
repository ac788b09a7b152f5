/*
 * Models a stored answer range, a row in AntwortRange holding the canonical min and max texts,
 * step count, optimum side and language, with per-language texts and answer options read from two
 * children. Callers get instances through the static cache: getById for a known id, or
 * create/createWithBounds, which reuse a stored range with identical content found by
 * findExistingId and otherwise insert one through AnswerRangeSequence. The value accessors call
 * ensureLoaded first, directly or through another accessor, so the row is read on first use and
 * again after dispose. Deletion goes through a DeletionHandler wrapped around
 * AnswerRangeSequenceHandler.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class AnswerRange2 extends AbstractReloadable implements Deletable {
  /**
   * Shared with AnswerRangeSequence, which prepares its insert statements on it.
   */
  static Database db2 = Initializer.getDbmsHolder();

  /**
   * Holds the id (key) and every loaded value; AnswerRangeSequence and AnswerRangeSequenceHandler
   * read and set key on it directly, and readRow replaces its maps on each load.
   */
  public AnswerRange3 data = new AnswerRange3();

  /**
   * Inserts new ranges and builds unloaded instances for an id (see AnswerRangeSequence.create);
   * the cache below is built over it.
   */
  private static DbEntityStore mapper = new AnswerRangeSequence();
  private static LoadableFactory cache = CacheFactory.create(mapper);

  private AnswerAltTextRange minMaxChild = new AnswerAltTextRange(this);
  private AnswerRangeI18n optimumChild = new AnswerRangeI18n(this);
  /**
   * Returned by getChildren, so the base class resets both children on dispose, saves them in
   * writeChanges and passes them the connection in deleteFromDB.
   */
  private List<LazyLoadable> children = Arrays.<LazyLoadable>asList(minMaxChild, optimumChild);

  /**
   * canDelete and delete go through this handler, with the per-range queries supplied by
   * AnswerRangeSequenceHandler.
   */
  private DeletionHandler sequence = new DeletionHandler(new AnswerRangeSequenceHandler(this));

  /**
   * Reached only through the byte constructor at the end of the class, which
   * AnswerRangeSequence.create calls.
   */
  private AnswerRange2() {
  }

  @Override
  final List getChildren() {
    return children;
  }

  /**
   * Loads an answer range with the provided id.
   */
  public static AnswerRange2 getById(final int id) {
    return (AnswerRange2) cache.get(id);
  }

  /**
   * Creates or fetches an answer range.
   */
  public static AnswerRange2 create(final Language lang, String min, String max, Integer steps, OptimumSide optimum, final Map labels) {
    return getOrCreate(new AnswerRange3(lang, min, max, steps, optimum, labels));
  }

  /**
   * Same as create, but with the argument order and the extra bounds and options maps that
   * AnswerRange3's longer constructor takes.
   */
  public static AnswerRange2 createWithBounds(final Language lang, String min, String max, final Map labels, Integer steps, OptimumSide optimum, Map bounds, Map options) {
    return getOrCreate(new AnswerRange3(lang, min, max, labels, steps, optimum, bounds, options));
  }

  /**
   * Returns the stored answer range matching the info, or creates a new one.
   * @param info a argument object containing data for a new AnswerRange2.
   * @return an AnswerRange2 based on the provided info, either loaded
   * from the DB, or created.
   */
  private static AnswerRange2 getOrCreate(final AnswerRange3 info) {
    // A set key means the range is already stored, so no comparison or insert happens and the
    // other values in info are ignored.
    if (info.key != null) {
      return getById(info.key);
    }

    // findExistingId returns a positive id or -1, so 0 or less means no stored range has the same
    // content.
    final int id = findExistingId(info);
    if (id > 0) {
      return (AnswerRange2) cache.get(id);
    }

    // Checked only before inserting: throws if the range's own language is also a key of the
    // per-language texts or options.
    if (info.textsByLanguage.containsKey(info.language) ||
        info.optionsByLanguage.containsKey(info.language)) {
      throw new IllegalArgumentException("canonical language cannot be in translations.");
    }

    // Stores info through mapper, fetches the range for the returned id from the cache, then
    // dispatches a NoOpHandler, as afterDelete does after a deletion.
    final AnswerRange2 ret = (AnswerRange2) cache.get(mapper.insertRecord(info));
    DataChangeDispatcher.dispatch(new NoOpHandler());
    return ret;
  }

  /**
   * Looks for a stored answer range with the same steps, optimum, language,
   * bounds and answer texts as the info.
   *
   * @param info
   * @return the id of a matching answer range, or -1
   */
  private static int findExistingId(final AnswerRange3 info) {
    // The SQL narrows candidates by canonical min/max, steps, optimum and language; p2 and p3 then
    // load each candidate's option texts and translated min/max so they can be compared in Java.
    PreparedStatementWrapper p1 = null, p2 = null, p3 = null;

    try {
      // With both canonical texts absent, only rows whose min and max are SQL NULL match, because
      // "=?" never matches NULL.
      if (info.getText(Language.CANONICAL_LANGUAGE) == null && info.getDescription(Language.CANONICAL_LANGUAGE) == null) {
        p1 = db2.getPreparedStatement("SELECT id FROM antwortrange WHERE \"min\" IS NULL AND \"max\" IS NULL AND steps=? AND optimum=? AND lang=?");
        p1.setInt(1, info.sortOrder);
        p1.setInt(2, info.optimum.code);
        p1.setString(3, info.language.getTwoLetterCode());

      } else {
        final String min = info.getText(Language.CANONICAL_LANGUAGE);
        final String max = info.getDescription(Language.CANONICAL_LANGUAGE);
        // Each null text becomes IS NULL and each present text a placeholder. Example: min "low"
        // and max null give "min"=? AND "max" IS NULL AND steps=? AND optimum=? AND lang=?, bound
        // as 1=low, 2=steps, 3=optimum code, 4=language code.
        p1 = db2.getPreparedStatement("SELECT id FROM antwortrange WHERE " + (min == null ? "\"min\" IS NULL" : "\"min\"=?")
            + " AND " + (max == null ? "\"max\" IS NULL" : "\"max\"=?") + " AND steps=? AND optimum=? AND lang=?");
        // i is the next placeholder index, so steps, optimum and lang move one place forward for
        // each absent text.
        int i = 1;
        if (min != null) {
          p1.setString(i++, min);
        }
        if (max != null) {
          p1.setString(i++, max);
        }
        p1.setInt(i++, info.sortOrder);
        p1.setInt(i++, info.optimum.code);
        p1.setString(i, info.language.getTwoLetterCode());
      }

      final ResultSetWrapper rs1;
      rs1 = p1.executeQuery();
      int id;

      // Prepared once and rebound with each candidate's id inside the loop.
      p2 = db2.getPreparedStatement("SELECT text,type,lang FROM antwortalt WHERE antwortrangeid=?");
      p3 = db2.getPreparedStatement("SELECT * FROM antwortrangei18n WHERE antwortrangeid=?");

      // typeMap maps languages to the stored answer texts by type.
      rs1Loop:
      while (rs1.next()) {
        // Each candidate here already passed the SQL filter; the checks below compare texts in
        // both directions, and any mismatch skips to the next candidate through continue rs1Loop.
        id = rs1.getIntByName("id");


        p2.setInt(1, id);
        final ResultSetWrapper rs2 = p2.executeQuery();

        {
          // typeMap maps language to stored type code to text. Seeding the canonical language with
          // an empty map keeps typeMap.get non-null for it in the first check, even when it has no
          // stored options.
          final Map<Language, Map<Integer, String>> typeMap = new HashMap<Language, Map<Integer, String>>();
          typeMap.put(Language.CANONICAL_LANGUAGE, new HashMap<Integer, String>());
          while (rs2.next()) {
            final Language lang = Language.getLanguage(rs2.getStringByName("lang"));
            if (typeMap.get(lang) == null) {
              typeMap.put(lang, new HashMap<Integer, String>());
            }
            typeMap.get(lang).put(rs2.getIntByName("type"), rs2.getStringByName("text"));
          }

          // this checks whether all *argument* labels exist in the whole typeMap
          for (final Language lang : info.collectLanguages()) {
            // A language where info has no options needs no stored counterpart in this direction.
            final Map<AnswerCode, String> ttMap = info.getOptions(lang);
            if (ttMap == null || ttMap.isEmpty()) {
              continue;
            }
            // A translated language with options needs stored options; the canonical language
            // always gets past this test because it was seeded.
            if (lang == Language.CANONICAL_LANGUAGE || typeMap.containsKey(lang)) {
              final Map<Integer, String> exTypeMap = typeMap.get(lang);
              // Check that all labels of the info exist in the db with equal text.
              for (final AnswerCode code : ttMap.keySet()) {
                // Every info label must be stored under the same code, with text equal according
                // to Messages.equalsCollated.
                if (!exTypeMap.containsKey(code.code) ||
                    !Messages.equalsCollated(ttMap.get(code), exTypeMap.get(code.code))) {
                  continue rs1Loop;
                }
              }
            } else {
              continue rs1Loop;
            }
          }


          // this checks whether all *database* codes are also part of the info.
          for (final Language lang : typeMap.keySet()) {
            // typeMap always contains the canonical language, so a candidate passes only if
            // info.collectLanguages() includes it; any stored language that info lacks rejects the
            // candidate.
            if (info.collectLanguages().contains(lang)) {
              final Map<Integer, String> exaaMap = typeMap.get(lang);
              final Map<AnswerCode, String> aaArtifactMap = info.getOptions(lang);

              for (final Integer code : exaaMap.keySet()) {
                // Stored type codes are turned back into AnswerCode to look them up in the info's
                // options; a stored option that info lacks, or whose text differs, rejects the
                // candidate.
                final AnswerCode answerCode = AnswerCode.fromCode(code);
                if (!aaArtifactMap.containsKey(answerCode) ||
                    !Messages.equalsCollated(aaArtifactMap.get(answerCode), exaaMap.get(code))) {
                  continue rs1Loop;
                }
              }
            } else {
              // typeMap has a language that the info does not have.
              continue rs1Loop;
            }
          }


        }

        {
          p3.setInt(1, id);

          final ResultSetWrapper rs3;
          rs3 = p3.executeQuery();
          final Map<Language, TextPair> mmMap;

          mmMap = new HashMap<Language, TextPair>();
          // The canonical min/max live in antwortrange and were already filtered by p1, while
          // antwortrangei18n holds only other languages (AnswerRangeSequence inserts none for the
          // canonical one), so the info's own canonical pair is seeded here and compares equal.
          mmMap.put(Language.CANONICAL_LANGUAGE, new TextPair(info.getText(Language.CANONICAL_LANGUAGE), info.getDescription(Language.CANONICAL_LANGUAGE)));
          while (rs3.next()) {
            mmMap.put(Language.getLanguage(rs3.getStringByName("lang")),
                      new TextPair(rs3.getStringByName("min"), rs3.getStringByName("max")));
          }

          for (final Language lang : info.collectLanguages()) {
            // Each non-canonical info language needs a stored translation row, and its min and max
            // must both equal the info's under collated comparison.
            if (lang != Language.CANONICAL_LANGUAGE && !mmMap.containsKey(lang)) {
              continue rs1Loop;
            } else {
              if (!Messages.equalsCollated(info.getText(lang), mmMap.get(lang).min) ||
                  !Messages.equalsCollated(info.getDescription(lang), mmMap.get(lang).max)) {
                continue rs1Loop;
              }
            }
          }

          // A stored translation for a language absent from info rejects the candidate.
          for (final Language lang : mmMap.keySet()) {
            if (!info.collectLanguages().contains(lang)) {
              continue rs1Loop;
            }
          }

        }

        // The first candidate that passes every check wins; p1 has no ORDER BY, so with several
        // matches the database's row order decides.
        return id;
      }

      // No matching answer range found.
      return -1;

    } finally {
      // Runs on every exit, including the early return of a match, so all three statements go back
      // to db2.
      db2.returnPreparedStatement(p1);
      db2.returnPreparedStatement(p2);
      db2.returnPreparedStatement(p3);
    }
  }


  @Override
  final PreparedStatementWrapper createSaveStatement() {
    // There is no update statement: the base writeChanges calls this once the state is MODIFIED
    // and an id is set, so saving a modified range throws UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  final String getTableName() {
    // The base loadFromDB2 uses this to build SELECT * FROM AntwortRange WHERE id=?.
    return "AntwortRange";
  }

  @Override
  final void clearId() {
    // Afterwards checkReload2 logs an error and returns false instead of loading, and
    // AnswerRangeSequenceHandler.isNew reports true.
    data.key = null;
  }

  @Override
  final void readRow(final ResultSetWrapper rs) {
    // Starts from optimumChild's per-language min/max, then puts the canonical pair from the row,
    // replacing any canonical entry the child supplied.
    data.textsByLanguage = new HashMap<Language, TextPair>();
    data.textsByLanguage.putAll(optimumChild.getMinMaxByLanguage());
    data.textsByLanguage.put(Language.CANONICAL_LANGUAGE, new TextPair(
        rs.getStringByName("min"),
        rs.getStringByName("max")));

    data.sortOrder = rs.getIntByName("steps");
    data.optimum = OptimumSide.fromCode(rs.getIntByName("optimum"));
    // Taken as returned by minMaxChild.getAltTexts(); the loop below adds entries to that same map
    // object.
    data.optionsByLanguage = minMaxChild.getAltTexts();
    data.language = Language.getLanguage(rs.getStringByName("lang"));

    // Fill up everything so getXyz always returns an empty map instead of null.
    HashSet<Language> langs = new HashSet<Language>();
    // Every language found in either map ends up in both: one with texts but no options gets an
    // empty option map, and one with options but no texts gets TextPair("", "").
    langs.addAll(data.optionsByLanguage.keySet());
    langs.addAll(data.textsByLanguage.keySet());
    for (final Language lang : langs) {
      if (!data.optionsByLanguage.containsKey(lang)) {
        data.optionsByLanguage.put(lang, new HashMap<AnswerCode, String>(1));
      }
      if (!data.textsByLanguage.containsKey(lang)) {
        data.textsByLanguage.put(lang, new TextPair("", ""));
      }
    }
  }

  public final Map getMinMaxMap() {
    ensureLoaded();
    // Returns null when hasScaleAnswers is true, the opposite of getAnswerTexts, which returns
    // null in the other case.
    if (data.hasScaleAnswers()) {
      return null;
    }

    final Map<Language, String> ret = new HashMap<Language, String>();
    for (final Language lang : data.collectLanguages()) {
      ret.put(lang, data.getText(lang));
    }
    return ret;
  }

  public final String getMin(final Language lang) {
    ensureLoaded();
    return data.getText(lang);
  }

  /**
   * Like getMinMaxMap, but collects each language's max (description) text.
   */
  public final Map getMaxMap() {
    ensureLoaded();
    if (data.hasScaleAnswers()) {
      return null;
    }

    final Map<Language, String> ret = new HashMap<Language, String>();
    for (final Language lang : data.collectLanguages()) {
      ret.put(lang, data.getDescription(lang));
    }
    return ret;
  }

  public final String getMax(final Language lang) {
    ensureLoaded();
    return data.getDescription(lang);
  }

  public final Integer getSteps() {
    ensureLoaded();
    return data.sortOrder;
  }

  public final OptimumSide getOptimum() {
    ensureLoaded();
    return data.optimum;
  }

  public final Map getAnswerTexts() {
    ensureLoaded();
    // Otherwise each language gets exactly sortOrder labels, read by scale index and passed
    // through Stuff.formatLabel; with 5 steps it reads scaleFromIndex(0) through
    // scaleFromIndex(4).
    if (!data.hasScaleAnswers()) {
      return null;
    }

    // Maps Language to a list of labels.
    Map<Language, List<String>> ret = new HashMap<Language, List<String>>();
    for (final Language lang : data.collectLanguages()) {
      final List<String> labels = new ArrayList<String>();

      final Map<AnswerCode, String> opts = data.getOptions(lang);

      for (int i = 0; i < data.sortOrder; ++i) {
        labels.add(Stuff.formatLabel(opts.get(AnswerCode.scaleFromIndex(i))));
      }

      ret.put(lang, labels);
    }
    return ret;
  }

  /** The language the range was stored in. */
  public final Language getLanguage() {
    ensureLoaded();
    return data.language;
  }

  public final Map getAnswerMap(final Language lang) {
    ensureLoaded();
    return data.getOptions(lang);
  }

  public final Map getTypeTexts() {
    ensureLoaded();
    // The canonical refusal text decides for every language: without it the result is null even if
    // a translation has one.
    if (data.getRefusalText(Language.CANONICAL_LANGUAGE) == null) {
      return null;
    }

    Map ret = new HashMap();
    for (final Language lang : data.collectLanguages()) {
      ret.put(lang, data.getRefusalText(lang));
    }
    return ret;
  }

  /**
   * Returns the text for refusals.
   *
   * @param lang the language, must not be null.
   * @return the typical refusal text or null
   */
  public final String getRefuseText(final Language lang) {
    return (String) getAnswerMap(lang).get(AnswerCode.REFUSE);
  }

  /** A scale heading is printed when the scale labels its steps or at least one of its poles. */
  public final boolean hasScaleHeading() {
    ensureLoaded();
    return data.hasScaleAnswers()
        || data.getText(Language.CANONICAL_LANGUAGE) != null
        || data.getDescription(Language.CANONICAL_LANGUAGE) != null;
  }

  @Override
  public final String toString() {
    // Uses the loading accessors, so printing an unloaded range reads it from the database; the AA
    // part is the number of canonical options.
    final StringBuilder sb = new StringBuilder();
    sb.append(getMin(Language.CANONICAL_LANGUAGE)).append(" | ")
        .append(getSteps()).append(" Stufen | ")
        .append(getMax(Language.CANONICAL_LANGUAGE)).append(" | ")
        .append(getOptimum().label).append(" ist Optimum | AA: ");
    final Map answers = getAnswerMap(Language.CANONICAL_LANGUAGE);
    sb.append(answers != null ? answers.size() : 0);
    return sb.toString();
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AnswerRange2)) {
      return false;
    }

    final AnswerRange2 other = (AnswerRange2) o;
    // equals and hashCode both delegate to data, which keeps the two consistent.
    if (this.data != null ? !this.data.equals(other.data) : other.data != null) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    if (data != null) {
      return data.hashCode();
    }
    return 0;
  }

  @Override
  public final boolean canDelete() {
    // Delegates to the DeletionHandler built around AnswerRangeSequenceHandler.
    return sequence.isDeletable();
  }

  @Override
  public final void delete() {
    sequence.delete();
  }

  public final AnswerRange3 getData2() {
    // Returns the field itself, so changes made by the caller change this range's loaded values.
    ensureLoaded();
    return data;
  }

  public final boolean isLoadedData() {
    ensureLoaded();
    // True only when the loaded range has scale answers; getLabels relies on this.
    return data.hasScaleAnswers();
  }

  public final List getLabels(final Language lang) {
    if (!isLoadedData()) {
      return Collections.emptyList();
    }

    List ret = new ArrayList();
    // One entry per step, with missing labels as empty strings; getSteps and getAnswerMap run on
    // every step, and once the range is loaded ensureLoaded returns at once.
    for (int i = 0; i < getSteps(); i++) {
      ret.add(Stuff.defaultIfNull((String) getAnswerMap(lang).get(AnswerCode.scaleFromIndex(i)), ""));
    }
    return ret;
  }

  public final AnswerLengthClass getHistogramType(final Language lang) {
    // The coded-histogram option is stored as text; only a value that Boolean.parseBoolean reads
    // as true (case-insensitive "true") selects CODED, otherwise the labels are classified.
    final String onlyNumbers = (String) getAnswerMap(lang).get(AnswerCode.OPTION_CODED_HISTOGRAM_ANSWERS);
    if (onlyNumbers != null && Boolean.parseBoolean(onlyNumbers)) {
      return AnswerLengthClass.CODED;
    }
    return AnswerLengthClass.classify(getLabels(lang));
  }

  /**
   * Normalizes reversed AnswerRanges.
   */
  public final void reverseValues(List dataset) {
    // RIGHT keeps the list, LEFT reverses it in place, and any other optimum overwrites the upper
    // half with descending counts.
    final OptimumSide optimum = getOptimum();
    if (optimum == OptimumSide.RIGHT) {
      return;
    }

    if (optimum == OptimumSide.LEFT) {
      Collections.reverse(dataset);
      return;
    }

    // Example: size 5 gives upperStart 3 and upperIdx 2, so elements 3 and 4 become 2 and 1; size
    // 4 gives 2 and 2, so elements 2 and 3 become 2 and 1.
    final int upperStart = (int) Math.ceil(dataset.size() / 2d);
    int upperIdx = (int) Math.floor(dataset.size() / 2d);
    for (int i = upperStart; i < dataset.size(); ++i) {
      dataset.set(i, upperIdx--);
    }
  }

  public final Integer normalizeValue(Integer valueToEvaluate) {
    final OptimumSide optimum = getOptimum();
    if (optimum == OptimumSide.RIGHT) {
      return valueToEvaluate;
    }

    final Integer steps = getSteps();
    if (optimum == OptimumSide.LEFT) {
      // Mirrors the value: with 5 steps, 1 becomes 5 and 2 becomes 4.
      return steps - valueToEvaluate + 1;
    }

    // Folds at the middle: with 5 steps mid is 3, so 1 to 3 stay and 4 and 5 become 2 and 1; with
    // 4 steps mid is 2, so 3 and 4 become 2 and 1.
    final int mid = (int) Math.ceil(steps / 2d);
    if (valueToEvaluate <= mid) {
      return valueToEvaluate;
    } else {
      return steps - valueToEvaluate + 1;
    }
  }

  public final Map getRangeMap() {
    ensureLoaded();
    // Returns the loaded map itself, in which readRow gave every known language an option map.
    return data.optionsByLanguage;
  }

  @Override
  public final Object getData() {
    // The key is the id the base class loads by and that nullCheck tests; null means the range is
    // not stored or was deleted.
    return data.key;
  }

  /**
   * Package constructor for AnswerRangeSequence.create; the byte argument is unused and only
   * separates it from the private no-arg constructor.
   */
  AnswerRange2(final byte ignored) {
    this();
  }

}
