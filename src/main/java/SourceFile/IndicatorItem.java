/*
 * Represents one indicator row, with its fields held in an Evaluation2 and its questions,
 * attributes and translations as lazily loaded parts. Instances come from a shared cache keyed by
 * id, and loadFromDB2, create, loadAll and removeFromQuestion all obtain items through it. Getters
 * and setters call ensureLoaded before touching data, and setters mark the item modified so that
 * save writes it using createSaveStatement. Names in the canonical language and in the indicator's
 * own language are kept in data.name; other languages are kept in translations.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * IndicatorItem entity backed by one indikator row. Its questions, attributes and translations are
 * separate parts, returned by getChildren so they are saved and deleted with it.
 */
public class IndicatorItem extends AbstractReloadable implements Deletable, Comparable {
    /**
     * Holds the id, name, user id as code, scoring type as owner, importance, place as position,
     * and language. equals and hashCode depend on it alone.
     */
    final Evaluation2 data = new Evaluation2();

    public final IndicatorQuestions questions = new IndicatorQuestions(this);
    private IndicatorAttributes attributes = new IndicatorAttributes(this);
    private IndicatorTranslations translations = new IndicatorTranslations(this);

    /**
     * Fixed order of the child parts that getChildren returns.
     */
    private List parts = Arrays.asList(questions, attributes, translations);

    public static IndicatorItem loadFromDB2(Integer id) {
        // Goes through the cache, so repeated calls with one id yield the item the cache holds for
        // that id.
        return (IndicatorItem)cache.create(id);
    }

    static Database database = Initializer.getDbmsHolder();

    private static final Logger logger = Logger.getLogger(IndicatorItem.class);
    private static DbEntityStore dao;
    /**
     * dao is assigned inside this initializer, so this line must stay before any use of dao or
     * cache.
     */
    private static Cache cache = CacheManager.create(dao = new IndicatorFactory());

    private DeletionHandler deletion = new DeletionHandler(new IndicatorDeletion(this));

    public static IndicatorItem create(Evaluation2 details) {
        // insertRecord returns the new id, and the item is then fetched through the cache like any
        // other.
        int id = dao.insertRecord(details);
        IndicatorItem created = loadFromDB2(id);
        return created;
    }

    IndicatorItem() {
        //nothing;
    }


    /**
     * Intersects the language sets of all indicators, starting from the first. For example, {de,
     * en} and {en, fr} leave [en]. An empty input returns an immutable empty list; otherwise the
     * result is sorted.
     */
    public static List commonLanguages(List indicators) {
        if (indicators.isEmpty()) {
            return Collections.emptyList();
        }

        final SortedSet commonLanguages = new TreeSet(((IndicatorItem)indicators.get(0)).languages());

        for (int i = 1; i < indicators.size(); i++) {
            commonLanguages.retainAll(((IndicatorItem)indicators.get(i)).languages());
        }

        return new ArrayList(commonLanguages);
    }

    final List getChildren() {
        return parts;
    }

    final String getTableName() {
        return "indikator";
    }

    final void clearId() {
        data.id = null;
    }

    /**
     * Maps columns to fields: userid to code, type to owner through ScoringType.findByCode, and
     * place to position.
     */
    final void readRow(ResultSetWrapper rs) {
        logger.debug("Init called");
        data.name = rs.getStringByName("name");
        data.code = rs.getStringByName("userid");
        data.owner = ScoringType.findByCode(rs.getStringByName("type"));
        data.importance = rs.getIntByName("importance");
        data.position = rs.getIntByName("place");

        data.language = Language.getLanguage(rs.getStringByName("lang"));
    }

    /**
     * Parameters follow the SQL order: canonical name, user id, type code, importance value, place
     * and language, with the id last for the WHERE clause.
     */
    final PreparedStatementWrapper createSaveStatement() {
        final PreparedStatementWrapper saver = database.getPreparedStatement("UPDATE indikator SET name=?," +
                "userid=?," +
                "type=?, importance=?, place=?, lang=? WHERE id=?");
        saver.setString(1, getName12(Language.CANONICAL_LANGUAGE));
        saver.setString(2, getUserId());
        saver.setString(3, getType().getCode());
        saver.setInt(4, getImportance().importance);
        saver.setInt(5, getPlace());
        saver.setString(6, getLanguage().getTwoLetterCode());

        saver.setInt(7, getId().intValue());
        return saver;
    }


    private Language getLanguage() {
        ensureLoaded();
        return data.language;
    }


    public final ReportType getImportance() {
        ensureLoaded();
        // Stores the raw int but returns the ReportType built from it.
        return ReportType.fromImportance(data.importance);
    }


    public final void setImportance(int importance) {
        ensureLoaded();
        // Checked by ReportType before it is stored.
        ReportType.checkImportance(importance);
        data.importance = importance;
        setModified2();
    }


    public final ScoringType getType() {
        ensureLoaded();
        return data.owner;
    }
    public String toString() {
        return getName12(Language.CANONICAL_LANGUAGE);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof IndicatorItem))
            return false;

        final IndicatorItem indi = (IndicatorItem)o;

        if (!data.equals(indi.data))
            return false;

        return true;
    }

    public int hashCode() {
        return data.hashCode();
    }


    public final String getName(Language lang) {
        return getName12(lang);
    }

    /** Saves this indicator if it has been modified; see writeChanges. */
    public boolean save() {
        return writeChanges();
    }

    public static Vector findByCatalog(QuestionCatalog2 catalog) {
        return loadAll(catalog);
    }

    /**
     * Example: for an indicator whose language is de, getName12(de) resolves to canonical and
     * returns data.name, while getName12(fr) asks translations.
     */
    public final String getName12(Language lang) {
        ensureLoaded();
        lang = resolveLanguage(lang);

        if (lang.equals(Language.CANONICAL_LANGUAGE)) {
            return data.name;
        }

        return translations.getName(lang);
    }

    private Language resolveLanguage(Language lang) {
        // Both the canonical language and the indicator's own language resolve to canonical, so
        // the name in the indicator's language lives in data.name and not in translations.
        if (lang.equals(Language.CANONICAL_LANGUAGE) || data.language.equals(lang)) {
            lang = Language.CANONICAL_LANGUAGE;
        }

        return lang;
    }

    /**
     * The map has one canonical entry plus one entry per translated language.
     */
    public final HashMap getAllNames() {
        ensureLoaded();
        final HashMap names = new HashMap();
        names.put(Language.CANONICAL_LANGUAGE, data.name);

        // Add translations
        for (Iterator i = translations.getLanguages().iterator(); i.hasNext();) {
            Language lang = (Language)i.next();
            names.put(lang, translations.getName(lang));
        }

        return names;
    }


    public final void setName(Language lang, String s) {
        ensureLoaded();
        lang = resolveLanguage(lang);

        // Only a canonical name change marks this item modified; a translated name is handed to
        // translations.setName.
        if (lang.equals(Language.CANONICAL_LANGUAGE)) {
            data.name = s;
            setModified2();
        } else {
            translations.setName(lang, s);
        }
    }

    public final Integer getId() {
        ensureLoaded();
        return data.id;
    }


    public final String getUserId() {
        ensureLoaded();
        return data.code;
    }


    public final void setUserId(String id) {
        ensureLoaded();
        data.code = id;
        setModified2();
    }


    public final void setType(ScoringType type) {
        ensureLoaded();
        data.owner = type;
        setModified2();
    }


    public final int getPlace() {
        ensureLoaded();
        return data.position;
    }


    public final void setPlace(int place) {
        ensureLoaded();
        data.position = place;
        setModified2();
    }


    public final boolean canDelete() {
        // canDelete and delete both go through the DeletionHandler built around IndicatorDeletion.
        return deletion.isDeletable();
    }

    public final void delete() {
        deletion.delete();
    }


    public final Question3 getQuestion(int index) {
        return questions.getQuestion(index);
    }


    public final void addQuestion(Question3 question) {
        questions.addQuestion(question);
    }


    public final void setQuestions(List questions) {
        // Replaces the whole list; links already stored are removed at the next save.
        this.questions.replaceQuestions(questions);
    }

    public final String getAttribute(String key) {
        return attributes.getAttribute(key);
    }


    public final void setAttribute(String key, String val) {
        attributes.setAttribute(key, val);
    }


    /**
     * Picks the catalog questions whose type equals one of the first two default question types.
     * It then loads the indicators linked to any of them, ordered by place. With no such questions
     * it returns an empty Vector without querying.
     */
    public static Vector loadAll(QuestionCatalog2 catalog) {
        logger.debug("FK: " + catalog);

        final int blockCount = catalog.getQuestionCount();
        final Vector questionIds = new Vector(blockCount);

        // get all fragenid for this frageblock
        for (int i = 0; i < blockCount; i++) {
            Question3 question = catalog.getQuestion(i);
            for (int j = 0; j < 2; j++) {
                QuestionType3 type = QuestionType3.defaultTypes[j];
                if (question.getType().equals(type)) {
                    questionIds.add(question.getId());
                }
            }

        }
        final int questionCount = questionIds.size();

        if (questionCount == 0) {
            return new Vector(0);
        }

        PreparedStatementWrapper stmt = null;

        try {
            // construct query (frageid in (...)
            final StringBuffer query = new StringBuffer();
            // DISTINCT reduces an indicator linked to several of the questions to one row.
            query.append("SELECT DISTINCT itf.indikatorid AS id, place FROM indikatortofragen itf, indikator indi WHERE itf.indikatorid=indi.id AND ");
            query.append("itf.frageid IN (?");

            // One placeholder per id; for example, three ids give IN (?,?,?).
            for (int i = 1; i < questionCount; i++) {
                query.append(",?");
            }

            query.append(") ORDER BY place");


            // werte setzen
            stmt = database.getPreparedStatement(query.toString());
            for (int i = 0; i < questionCount; i++) {
                stmt.setInt(i + 1, ((Integer)questionIds.get(i)).intValue());
            }

            final ResultSetWrapper rs = stmt.executeQuery();


            return fromResultSet(rs, "id");
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }


    /**
     * Each id is resolved through the cache, in result order.
     */
    private static Vector fromResultSet(ResultSetWrapper rs, @NonNls String idColumn) {
        final Vector indikatoren = new Vector();

        while (rs.next()) {
            indikatoren.add(IndicatorItem.loadFromDB2(rs.getIntByName(idColumn)));
        }

        return indikatoren;
    }


    public final double evaluate(Course2 course, Person person) throws MissingDataException {
        // Delegates scoring to the indicator's ScoringType, passing this item.
        return getType().calculateScore(this, course, person);
    }


    /**
     * The score and the max score are the lower and upper limits that the scoring type gives for
     * the evaluation.
     */
    public final int getScore(Evaluation evaluation) {
        return getType().getLowerLimit(evaluation);
    }


    public final int getMaxScore(Evaluation evaluation) {
        return getType().getUpperLimit(evaluation);
    }


    /**
     * Linear, case-sensitive search over loadAll. Returns null when no indicator has the code.
     */
    public static IndicatorItem findByUserId(QuestionCatalog2 catalog, @NonNls String code) {
        final Vector items = loadAll(catalog);

        for (Iterator i = items.iterator(); i.hasNext();) {
            final IndicatorItem indi = (IndicatorItem)i.next();
            if (indi.getUserId().equals(code)) {
                return indi;
            }
        }

        return null;
    }

    /**
     * Removes the question from all indicators (but does not actually delete it from the DB)
     *
     * @param question   The question which should be removed
     * @param connection The connection to the DB
     */
    public static void removeFromQuestion(Question3 question, Connection connection) throws SQLException {
        // Collects the linked indicator ids first, because the links are gone after the DELETE.
        final java.util.ArrayList relatedIndicators = new ArrayList();

        PreparedStatement stmt = null;
        Statement stmt2 = null;

        try {
            stmt = connection.prepareStatement("SELECT DISTINCT indikatorid FROM indikatortofragen WHERE frageid=?");
            stmt.setInt(1, question.data.id);

            final ResultSet relationInfo = stmt.executeQuery();

            while (relationInfo.next()) {
                relatedIndicators.add(Integer.valueOf(relationInfo.getInt(1)));
            }
            // The DELETE runs only if at least one link was found. Each affected cached indicator
            // then has its question part reset.
            if (!relatedIndicators.isEmpty()) {
                // Relationen entfernen
                stmt2 = connection.createStatement();
                stmt2.executeUpdate("DELETE FROM indikatortofragen WHERE frageid=" + question.data.id);

                for (Iterator iterator = relatedIndicators.iterator(); iterator.hasNext();) {
                    final IndicatorItem ind = IndicatorItem.loadFromDB2((Integer)iterator.next());
                    ind.questions.reset();
                }
            }
        } finally {
            Database.closeStatements(stmt, stmt2);
        }
    }


    /**
     * True as soon as one question reports isInDozentBlock.
     */
    public final boolean hasDependentQuestion() {
        ensureLoaded();

        for (int i = 0; i < questions.countQuestions(); i++) {
            Question3 question = getQuestion(i);

            if (question.isInDozentBlock()) {
                return true;
            }
        }

        return false;
    }


    /**
     * The indicator's own language plus every translated language, in sorted order.
     * commonLanguages intersects these sets.
     */
    private SortedSet languages() {
        final SortedSet languages = new TreeSet();
        languages.add(getLanguage());
        languages.addAll(translations.getLanguages());
        return languages;
    }

    /**
     * Returns the id as this item's data.
     */
    public final Object getData() {
        return data.id;
    }

    /**
     * Compares IndicatorItems by their canonical name.
     *
     * @param o IndicatorItem to be compared
     * @return -1 if o is null or o's name is null
     */

    public int compareTo(Object o) {

        // Casting first means an argument that is not an IndicatorItem throws ClassCastException.
        IndicatorItem i1 = (IndicatorItem) o;
        IndicatorItem i2 = this;
        if (i1==null || i1.getName12(Language.CANONICAL_LANGUAGE) ==null ){
            return -1;
        }
        else {
            return Messages.compareLowercased(i2.getName12(Language.CANONICAL_LANGUAGE), i1.getName12(Language.CANONICAL_LANGUAGE));
            }

    }

}
