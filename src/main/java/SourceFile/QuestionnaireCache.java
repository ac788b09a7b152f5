/*
 * Caches one event's questionnaires, grouped by language, and loads them lazily: the inherited
 * ensureLoaded runs loadData on first access. loadData reads the event's questionnaire rows newest
 * id first, so index 0 of each language's list is the current questionnaire, which
 * getQuestionnaire returns. The has methods all build on getQuestionnaire, and hasContent also
 * needs a PDF on that questionnaire. Saving writes nothing.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * QuestionnaireCache implementiert eine Speicherung
 * für Fragebögen, die zu einer Veranstaltung gehören.
 *
 */
public class QuestionnaireCache extends LazyLoadable {
    /**
     * Maps a Language to a List of Questionnaire sorted by descending id; a list is only created
     * for a row that is then added to it.
     */
    private Map questionnaires = new HashMap();

    static {
        Logger.getLogger(QuestionnaireCache.class);
    }

    /**
     * Erzeugt einen QuestionnaireCache für diese
     * Veranstaltung.
     * @param event die Veranstaltung, zu der der Cache
     * gehört
     */
    public QuestionnaireCache(Course2 event) {
        super(event);
    }

    /**
     * Lädt die Details zu den gerade gültigen Fragebögen.
     * @return <code>true</code>, wenn erfolgreich
     */
    @Override
    protected final boolean loadData() {
        // Returns before clearing, so without an id the previous map stays as it was.
        if (((Course2)syncRoot).getId() == null) return false;
        // Clearing first keeps a reload from appending to the lists of an earlier load.
        questionnaires.clear();

        PreparedStatementWrapper ps = null;
        try {
            // The descending order puts the newest first: rows 12 (de), 9 (de), 7 (en) give de →
            // [12, 9] and en → [7].
            ps = LOG_CONFIG.prepareStatement(
                    "SELECT id, lang FROM questionnare " +
                    "WHERE veranstaltungid=? ORDER BY id DESC");
            ps.setInt(1, ((Course2)syncRoot).getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            // The map is already cleared here, so a failed query leaves it empty.
            if (ps.hasException()) {
                return false;
            }

            while (rs.next()) {
                int id = rs.getInt(1);
                Language lang = Language.getLanguage(rs.getStringByName("lang"));
                if (questionnaires.get(lang) == null) {
                    questionnaires.put(lang, new ArrayList(5));
                }
                ((List)questionnaires.get(lang)).add(
                        Questionnaire.findById(id));
            }
        } finally {
            // Runs on the early return as well.
            LOG_CONFIG.close(ps);
        }
        return true;
    }

    /**
     * Übernimmt nichts.
     *@return <code>true</code>
     */
    @Override
    protected final boolean doSave() {
        return true;
    }

    /**
     * Goes through getQuestionnaire, so this call also triggers loading.
     */
    public final boolean hasQuestionnaire(Language lang) {
        if (getQuestionnaire(lang) != null) {
            return true;
        }

        return false;
    }

    public final boolean hasAnyQuestionnaire() {
        ensureLoaded();
        // Stops at the first language whose current questionnaire exists.
        for (Iterator iterator = questionnaires.keySet().iterator();
             iterator.hasNext();) {
            Language language = (Language)iterator.next();
            if (hasQuestionnaire(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sucht den aktuellen Fragebogen der Veranstaltung in der gegebene Sprache.
     * @param lang eine <code>Language</code>
     * @return den Fragebogen, falls vorhanden
     */
    public final Questionnaire getQuestionnaire(Language lang) {
        ensureLoaded();
        List l;
        // A language without rows yields null instead of failing on the missing key.
        if (questionnaires.containsKey(lang) &&
                (l = (List)questionnaires.get(lang)) != null &&
                !l.isEmpty()) {
            return (Questionnaire) l.get(0);
        } else
            return null;
    }

    /**
     * tut nichts
     * @param c keine Benutzung
     */
    @Override
    protected final void onSave(Connection c) {
    }

    /**
     * Only the current (newest) questionnaire is checked; an older one with a PDF does not count.
     */
    public final boolean hasContent(Language lang) {
        Questionnaire q = getQuestionnaire(lang);
        if (q != null) {
            if (q.getPdf() != null) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasAnyContent() {
        ensureLoaded();
        for (Iterator iterator = questionnaires.keySet().iterator();
             iterator.hasNext();) {
            Language language = (Language)iterator.next();
            if (hasContent(language)) {
                return true;
            }
        }
        return false;
    }
}
