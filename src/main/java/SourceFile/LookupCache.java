package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Cache zum Speichern berechneter Werte.
 *
 * Wiederholte Anfragen mit identischen Parametern müssen nicht bei jeder Anfrage
 * neu berechnet werden. Stattdessen speichert der Cache die Einträge je Frage
 * und durchsucht sie nach den übrigen Parametern.
 */
public class LookupCache {

    /** Logger */
  private static final Logger LOG = Logger.getLogger(LookupCache.class);

  /** Eine echte Map ist zu unflexibel. Stattdessen nutzen wir je Frage eine
   *  Liste, in der wir alles speichern, und durchsuchen die.
   *  Als Key dient hier die Frage.
   */
  private static HashMap cache = new HashMap();

  /** Zähler für Treffer und Fehlschläge */
  private static int hits = 0,
                     misses = 0;

  /**
   * findMatch compares this field by identity, so an entry matches only the very same profile
   * object, not one that is merely equal.
   */
  private EvalMode surveyRef;

  private List items;

  /**
   * Only the set-based constructor sets this. findBySet skips every entry where it is null, so
   * profile-based entries never match there.
   */
  private Set itemSet;

  /**
   * Only the profile-based constructor sets this. findMatch skips entries where it is null, so
   * set-based entries never match there.
   */
  private Course2 course;

  /** person */
  private Person person;

  private CourseLecturerPair courseRef;

  double value;

  /**
   * Eintrag, der über Profil, Kurs, Person und Bezug gefunden wird.
   */
  private LookupCache(EvalMode surveyRef, List items,
                      Course2 sur,Person person,CourseLecturerPair sourceRef, double value) {
    this.surveyRef = surveyRef;
    this.items = items;
    this.course = sur;
    this.person = person;
    courseRef = sourceRef;
    this.value = value;
  }

  /**
   * Eintrag, der über eine Menge und den Bezug gefunden wird.
   */
  private LookupCache(List list, Set set, CourseLecturerPair courseAnswerRef, double d) {
    this.items = list;
    this.itemSet = set;
    courseRef = courseAnswerRef;
    this.value = d;
  }

  /**
   * Appends without looking for an equal entry. Lookups return the first match in insertion order,
   * so a later entry with the same keys is never found. The map is static, so entries stay visible
   * to every caller until clearCache.
   */
  public static LookupCache create(Question3 question, EvalMode surveyRef,
                                   List items,
                                   Course2 sur,Person person,CourseLecturerPair sourceRef,
                                   double value) {
    List cachePart;
    if ((cachePart = (List)cache.get(question)) == null) {
      cache.put(question, cachePart = new ArrayList());
    }
    final LookupCache entry = new LookupCache(surveyRef, items, sur, person, sourceRef, value);
    cachePart.add(entry);
    return entry;
  }

  public static LookupCache create(Question3 question, List list, Set set, CourseLecturerPair sourceRef2,
                                   double d) {
    List cachePart;
    if ((cachePart = (List)cache.get(question)) == null) {
      cache.put(question, cachePart = new ArrayList());
    }
    final LookupCache entry = new LookupCache( list, set, sourceRef2, d);
    cachePart.add(entry);
    return entry;
  }

  /**
   * Sucht den gespeicherten Wert; der Bezug wird dabei nicht berücksichtigt.
   */
  public static Double lookupValue(Question3 question, EvalMode surveyRef,
                                   Course2 sur,Person person,CourseLecturerPair sourceRef) {
    final LookupCache entry;
    // Passing null as the reference means only entries stored without a reference can match. An
    // entry with a reference is skipped because equals(null) is false.
    if ((entry = findMatch(question, surveyRef, sur, person, null)) != null) {
      return new Double(entry.value);
    }
    else {
      // null means no entry, so callers can tell a missing value from a stored 0.0.
      return null;
    }
  }

  public static LookupCache findBySet(Question3 question, Set set, CourseLecturerPair sourceRef2) {
    LookupCache entry = null;
    List cachePart;
    // Every call increments exactly one of hits or misses, including when the question has no list
    // at all.
    entry_search: if ((cachePart = (List)cache.get(question)) != null) {
        final Iterator iter = cachePart.iterator();
        while (iter.hasNext()) {
          final LookupCache cand = (LookupCache)iter.next();
          // A null reference on the candidate matches only a null argument; a non-null one must
          // equal the argument.
          if (cand.itemSet == null
              || (cand.courseRef == null && sourceRef2 != null)
              || (cand.courseRef != null && !cand.courseRef.equals(sourceRef2))
              || !cand.itemSet.equals(set)) {
            continue;
          }
          else {
            entry = cand;
            ++hits;
            break entry_search;
          }
        }
      }
    if (entry == null) {
      ++misses;
    }
    return entry;
  }


  public static LookupCache findMatch(Question3 question, EvalMode surveyRef,
                                      Course2 sur,Person person,CourseLecturerPair sourceRef) {
    LookupCache entry = null;
    List cachePart;
    entry_search: if ((cachePart = (List)cache.get(question)) != null) {
        final Iterator iter = cachePart.iterator();
        while (iter.hasNext()) {
          final LookupCache cand = (LookupCache)iter.next();
          // surveyRef is dereferenced in the last check, so it must not be null once a candidate
          // gets that far. The courses are compared by surveyRef.matches, not by equals.
          if (cand.course == null
              || cand.surveyRef != surveyRef
              || (cand.person == null && person != null)
              || (cand.person != null && !cand.person.equals(person))
              || (cand.courseRef == null && sourceRef != null)
              || (cand.courseRef != null && !cand.courseRef.equals(sourceRef))
              || !surveyRef.matches(cand.course, sur)) {
            continue;
          }
          else {
            entry = cand;
            ++hits;
            break entry_search;
          }
        }
      }
    if (entry == null) {
      ++misses;
    }
    return entry;
  }

  /**
   * Leert den Cache und setzt die Zähler zurück.
   */
  public static void clearCache() {
    // Empties the shared map for all callers, not for a single lookup context.
    cache.clear();
    hits = misses = 0;
  }

  /**
   * Schreibt die Trefferstatistik ins Log.
   */
  public static void logStats() {
    LOG.debug("Hits: " + hits + "; misses: " + misses);
  }

  public final boolean hasEntries() {
    // True unless Answer.allNonPositive judges the stored items all non-positive. For set-based
    // entries, items is the list passed to create.
    return !Rating.allNonPositive(items);
  }

}
