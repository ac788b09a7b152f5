package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * An evaluation project holding its catalogs, courses, languages and settings.
 */
public class Evaluation extends AbstractReloadable implements Deletable, Comparable {

    private static final Logger logger = Logger.getLogger(Evaluation.class);

    /**
     * the loaded QuestionCatalogs of this evaluation
     */
    public EvaluationCatalogs catalogs = new EvaluationCatalogs(this);

    /**
     * Ids of DegreeTyps associated with this Evaluation.
     */
    public DegreeIdList degreeIds = new DegreeIdList(this);

    public CourseCount courseCount = new CourseCount(this);

    public CommentCount commentCount = new CommentCount(this);

    private EvalStatisticsLoader statisticsLoader = new EvalStatisticsLoader(this);

    public RawDataTiming rawDataTiming = new RawDataTiming(this);

    public TokenStats tokenStats = new TokenStats(this);

    public AnswerCount answerCount = new AnswerCount(this);

    public ParticipantCount participantCount = new ParticipantCount(this);

    private EvaluationLanguages languages = new EvaluationLanguages(this);

    LanguageLoader languageLoader = new LanguageLoader(this, languages);

    private LocalizedTextStore attribute = new LocalizedTextStore(this, "evaluationatt");

	/**
	 * the database connection we work with
	 */
    public static Database database = Initializer.getDbmsHolder();

    /**
     * Newest finish date first; equal dates are ordered by name.
     */
    @NonNls
	static String orderClause = " ORDER BY finishdate DESC, name ASC";

    /**
     * summation of fields of the Evaluation
     */
    public EvaluationId evaluationData = new EvaluationId();

	/**
	 * Comparator for Evaluations.
	 */
    public static final Comparator comparator = new EvaluationDateComparator();

    /**
     * This must stay below every field it lists. Instance initializers run in textual order, and a
     * field declared after this line would still be null when the list is built. The list is what
     * getChildren hands out.
     */
    private List loaders = Arrays.asList(catalogs,
            courseCount, commentCount, languages,
            languageLoader, statisticsLoader,
            degreeIds, rawDataTiming, tokenStats, answerCount, attribute);

    /**
     * This stays null until initSelectQueries builds it once. Every query takes the evaluation id
     * as its only parameter.
     */
    @NonNls
    static String[] selectQueries = null;

    private static DbEntityStore store;
    static LoadableFactory cache;

    private DeletionHandler deletionHandler
            = new DeletionHandler(new EvaluationDeletionStrategy(this));

    /**
     * Synchronized, so concurrent first calls build the array only once. The DBMS suffix is read
     * at that moment and never again.
     */
    static synchronized void initSelectQueries() {
        if (selectQueries == null) {
            String suffix = Initializer.getDbmsSettings().limitClause();
            selectQueries = new String[]{
                    "SELECT * FROM veranstaltung WHERE evalid=? " + suffix,
                    "SELECT * FROM fragenkatalog WHERE evalid=? " + suffix,
                    "SELECT * FROM vatyp WHERE evalid=? " + suffix,
                    "SELECT * FROM eval2domain WHERE evalid=? " + suffix,
                    "SELECT * FROM evalproperties WHERE evalid=? " + suffix,
                    "SELECT * FROM resultparam WHERE evalid=? " + suffix,
                    "SELECT * FROM auth WHERE evalid=? " + suffix,
                    "SELECT * FROM evalpagetowebbox WHERE evalid=? " + suffix,
                    "SELECT * FROM linkedcatalogs WHERE evalid=? " + suffix,
                    "SELECT * FROM tombola WHERE evalid=? " + suffix,
                    "SELECT * FROM gewinn WHERE evalid=? " + suffix
            };
        }
    }

    static {
        // The store is assigned inside the argument, so both store and cache are set once class
        // initialization reaches this block. Static fields initialize in textual order, so
        // database above is already set. storageEvaluation, declared further down, is only set to
        // null after this block runs.
        cache = CacheFactory.create(store = new EvaluationStore());
    }

    /**
     * Instances are obtained through loadFromDB2 and the create methods, which load through the
     * cache.
     */
    private Evaluation() {
    }

    /**
     * Lets the store in this package create instances. The argument is ignored.
     */
    Evaluation(byte unused) {
        this();
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper st;
        st = database.getPreparedStatement(
				"UPDATE evaluation SET name=?,laeuft=?,globalevalid=?,"
                + "finishdate=?,onlinestatus=?,fachid=?,archived=?,"
                + "globalevalnameaddon=?,grouping=?,description=?,note=?,"
                + "defaultpqsid=? WHERE id=?");
        st.setString(1, getName());
        EvaluationType type = getEvaluationType();
        st.setInt(2, type.code);
        GlobalEvaluation ev = getEnvironment();
        // noneEvaluation is compared by identity and written as SQL NULL. Any other instance must
        // have an id.
        if (ev != GlobalEvaluation.noneEvaluation)
            st.setInt(3, ev.getId().intValue());
        else
            st.setNull(3, Types.INTEGER);

        java.util.Date fin = getFinishDate();
        if (fin != null)
            st.setDate(4, new java.sql.Date(fin.getTime()));
        else
            st.setNull(4, Types.DATE);

        OnlineStatus sts = getOnlineStatus();
        st.setInt(5, sts.code);

        st.setInt(6, getSubject().getId().intValue());
        // Stored as 1/0. readRow treats only 1 as true, so any other stored value reads back as
        // false.
        st.setInt(7, isArchived().booleanValue() ? 1 : 0);
        st.setString(8, getNameAddon());
        st.setStringOrNull(9, getGrouping(), true);
        st.setStringOrNull(10, getDescription(), true);
        st.setStringOrNull(11, getNote(), true);
        // The pqs lookup runs twice when a default is set: once here and once in the else branch.
        if (findPqs() == null) {
            st.setNull(12, Types.INTEGER);
        } else {
            ListItem2 setting = findPqs();
            st.setInt(12, setting.id.intValue());
        }
        // The id binds last because it fills the WHERE placeholder. The indexes 1 to 13 must match
        // the column order in the UPDATE text.
        st.setInt(13, getId().intValue());

        return st;
    }

    @Override
    final List getChildren() {
        return loaders;
    }

    /**
     * Returns the database id of this Evaluation.
     *
     * @return The id, or null if this Evaluation is not persisted.
     */
    public final Integer getId() {
        ensureLoaded();
        return evaluationData.id;
    }

    /**
     * Returns the description of this Evaluation.
     *
     * @return The description.
     */
    public final String getDescription() {
        ensureLoaded();
        return evaluationData.description;
    }

    /**
     * Returns the note of this Evaluation.
     *
     * @return The note.
     */
    public final String getNote() {
        ensureLoaded();
        return evaluationData.note;
    }

    /**
     * Returns the default paper questionnaire setting; creates and stores it
     * if none is set yet.
     *
     * @param template The template used for creation.
     * @return The default paper questionnaire setting.
     */
    public final ListItem2 getOrCreateDefaultPqs(PqsTemplate template) {
        ListItem2 setting = findPqs();
        if (setting != null) {
            return setting;
        }
        // Only the first created setting becomes the default, and it is saved at once. An empty
        // result throws IllegalStateException.
        List created = ListItem2.createFor(this, template, true);
        if (!created.isEmpty()) {
            setDefaultPqs((ListItem2) created.get(0));
            writeChanges();
            return (ListItem2) created.get(0);
        }
        throw new IllegalStateException("Could not create pqs");
    }

    public final ListItem2 findPqs() {
        ensureLoaded();
        // No stored id means no default setting, and no lookup is made.
        Integer pqsId = evaluationData.defaultPqsId;
        if (pqsId == null) {
            return null;
        }
        return ListItem2.loadById(this, pqsId.intValue());
    }

    /**
     * Sets the default paper questionnaire setting.
     *
     * @param setting The new setting, may be null.
     */
    public final void setDefaultPqs(ListItem2 setting) {
        ensureLoaded();
        // null clears the default. The change reaches the database only with the next save.
        evaluationData.defaultPqsId = setting == null ? null : setting.id;
        setModified2();
    }

    /**
     * Returns the archived flag of this Evaluation.
     *
     * @return The archived flag, false if not persisted.
     */
    public final Boolean isArchived() {
        // false for an Evaluation without an id, whatever the data holds.
        if (!isPersisted()) {
            return Boolean.FALSE;
        }
        return evaluationData.archived;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {
        evaluationData.subject = Subject.loadById(rs.getIntByName("fachid"));
        // globalevalid may be NULL, so it is read as an object rather than an int.
        evaluationData.environment =
                GlobalEvaluation.loadFromDB2((Integer) rs.getObjectByName("globalevalid"));
        evaluationData.type = EvaluationType.fromCode(rs.getIntByName("laeuft"));
        evaluationData.name = rs.getStringByName("name");
        evaluationData.finishDate = rs.getDateByName("finishdate");
        evaluationData.onlineStatus = OnlineStatus.fromCode(rs.getIntByName("onlinestatus"));
        evaluationData.archived = rs.getIntByName("archived") == 1;
        evaluationData.nameAddon = rs.getStringByName("globalevalnameaddon");

        evaluationData.description = Stuff.normalize(rs.getStringByName("description"));
        evaluationData.note = rs.getStringByName("note");
        // The grouping is normalized on load. setGrouping stores an empty string for null, so both
        // paths avoid keeping the raw value.
        evaluationData.grouping = Stuff.normalize(rs.getStringByName("grouping"));
        // This stays null when the column is NULL. findPqs then returns null without a lookup.
        evaluationData.defaultPqsId = rs.getIntegerByName("defaultpqsid");
    }

    @Override
    final void clearId() {
        evaluationData.id = null;
    }

    @Override
    final String getTableName() {
        return "evaluation";
    }

    /**
     * factory method to load a Evalaution specified by its Database id.
     *
     * @param id the Database id of the requested Evalaution
     * @return the desired Evalaution
     */
    public static Evaluation loadFromDB2(Integer id) {
        // Every load goes through the cache built in the static block.
        return (Evaluation) cache.loadFromDB2(id);
    }

    /**
     * Returns an Evaluation with a given id.
     *
     * @param id The Evaluation id.
     * @return An Evaluation.
     */
    public static Evaluation getById(int id) {
        return loadFromDB2(Integer.valueOf(id));
    }

    /**
     * factory method to create a new Evalaution
     *
     * @param name     the name of the new Evalaution
     * @param subject  the subject the Evaluation belongs to
     * @param evProt   the GlobalEvaluation this Evaluation belongs to
     * @return the new Evaluation
     */
    public static Evaluation create(String name, Subject subject,
                                    GlobalEvaluation evProt) {
        // The nameAddon is passed as an empty string, and no grouping, date, description or note
        // is set. The default language is then set and saved.
        Evaluation result = create(name, null, null, subject, evProt, "",
                null, null);
        result.setLanguages(Collections.singletonList(Language.getDefaultLanguage()));
        result.writeChanges();
        return result;
    }

    /**
     * to create an evaluation
     *
     * @param name    name of evaluation to insert
     * @param subject subject in which it should be inserted
     * @return Evaluation which is inserted
     */
    public static Evaluation create(String name, Subject subject) {
        final EvaluationId evaluationBean = new EvaluationId(name, null,
                null, subject, GlobalEvaluation.noneEvaluation, "", EvaluationType.PREPARE,
                OnlineStatus.OFFLINE, Boolean.FALSE, null, null, null);
        // The record is inserted before any setter runs. Every setter used below returns without
        // effect while the Evaluation has no id.
        int id = store.insertRecord(evaluationBean);
        Evaluation result = loadFromDB2(Integer.valueOf(id));
        // This passes false, so mail templates are not initialized here, unlike the default path
        // in getParticipantType.
        result.setParticipantType(ParticipantType.ANONYMOUS, false);
        result.setSurveyMode(ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE);
        // The inserted state PREPARE/OFFLINE is replaced here by ONLINE and RUN. The change is
        // persisted only by the save() that follows.
        result.setOnlineStatus(OnlineStatus.ONLINE);
        result.setEvaluationType(EvaluationType.RUN);
        result.writeChanges();
        EvalProperty.setValueFor("qp_online_title", result, name);
        return result;
    }

    /**
     * Creates a new Evaluation belonging to a given subject.
     *
     * @param name        The name of the new Evaluation.
     * @param gr          The groping.
     * @param finishdate  The date the Evaluation has be evaluated.
     * @param fach        The subject.
     * @param gleval      The {@link GlobalEvaluation}.
     * @param nameAddon   The name addon for the Evaluation.
     * @param description The description of the Evaluation.
     * @param note        The note.
     * @return The newly created Evaluation.
     */
    public static Evaluation create(String name, String gr, Date finishdate,
                                    Subject fach, GlobalEvaluation gleval, String nameAddon,
                                    String description, String note) {

        EvaluationId eeb = new EvaluationId(name, gr, finishdate,
                fach, gleval, nameAddon, EvaluationType.PREPARE, OnlineStatus.OFFLINE,
                Boolean.FALSE, description, note, null);
        int id = store.insertRecord(eeb);

        Evaluation result = loadFromDB2(Integer.valueOf(id));
        // Every new evaluation gets this category right after it is loaded.
        Category.create(new Category2("Allgemein"
                , result));

        // skip is set only under a special distribution. It then becomes true when that
        // distribution is not the Unizensus one, when the subject is the root, or when the
        // evaluation has no templates yet. MailTemplate.listFor is evaluated only if the two
        // earlier tests are false.
        boolean skip = false;
        if (Initializer.isSpecialDistribution()) {
            if (!Initializer.isUnizensusDistribution()
                    || Subject.getRoot().equals(fach)
                    || MailTemplate.listFor(result, true).isEmpty()) {
                skip = true;
            }
        }
        // Default mail templates are created exactly when skip is true.
        if (skip) {
            MailTemplate.createDefaultTemplates(result);
        }

        // A FlushHandler is registered for each evaluation created this way.
        DataChangeDispatcher.dispatch(new FlushHandler());

        return result;
    }

    /**
     * Creates a new {@link Evaluation} from a source {@link EvaluationId}.
     *
     * @param source An EvaluationId object.
     * @return A new Evaluation.
     */
    public static Evaluation create(EvaluationId source) {
        return create(source.name, source.grouping, source.finishDate, source.subject,
                source.environment, source.nameAddon, source.description, source.note);
    }

    /**
     * Checks if an Evaluation with a given id exists in the database.
     *
     * @param id An id.
     * @return true if a conforming Evalaution exists, false otherwise.
     */
    public static boolean existsById(Integer id) {
        // A null id answers false without touching the database.
        if (id == null)
            return false;
        PreparedStatementWrapper st = null;
        try {
            st = database.getPreparedStatement("SELECT id FROM evaluation WHERE id=?");
            st.setInt(1, id.intValue());
            ResultSetWrapper rs = st.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Checks if on a given subject exists an Evaluation with a given name.
     *
     * @param subject   The subject.
     * @param name      The name.
     * @param excludeEv Excluded Evaluation.
     * @return true if such an Evaluation exists, false otherwise.
     */
    public static boolean existsWithName(Subject subject, String name,
                                         Evaluation excludeEv) {
        PreparedStatementWrapper st = null;
        try {
            // LOWER on both sides makes the name match case-insensitive.
            st = database.getPreparedStatement("SELECT id FROM evaluation WHERE fachid = ? AND id != ? AND LOWER(name)=LOWER(?)");
            st.setInt(1, subject.getId().intValue());
            // With no evaluation to exclude, id -1 is used. Every row of the subject is then
            // compared, as long as no row carries that id.
            st.setInt(2, excludeEv == null ? -1 : excludeEv.getId().intValue());
            st.setString(3, name);
            ResultSetWrapper rs = st.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Lists all Evaluations below a given subject.
     *
     * @param subject The subject.
     * @return A Vector of Evaluations.
     */
    public static Vector getAllForSubject(Subject subject) {
        return store.loadList(subject);

    }

    /**
     * Lists all Evaluations below a given subject, if their finish date is
     * within a given range of start date and end date.
     *
     * @param subject     The subject.
     * @param startDate   The beginning time.
     * @param endDate     The end time.
     * @return A Vector of Evaluations.
     */
    public static Vector getForDateRange(Subject subject, Date startDate,
                                         Date endDate) {
        return queryForSubject(subject, null, false, startDate, endDate);
    }

    /**
     * Lists all Evaluations in a given subject and a given grouping if their
     * finish date is within a given range of start date and end date.
     *
     * @param subject     The subject.
     * @param grouping    The grouping.
     * @param startDate   The beginning time.
     * @param endDate     The end time.
     * @return A Vector of Evaluations.
     */
    public static Vector getForGroupingAndDates(Subject subject,
                                                String grouping, Date startDate, Date endDate) {
        return queryForSubject(subject, grouping, true, startDate, endDate);
    }

    /**
     * Lists all Evaluations belonging to the subject, maybe with a grouping
     * constraint and time interval.
     *
     * @param subj     The Subject.
     * @param grouping The grouping to use.
     * @param useGroup true <=> grouping is substancial (maybe null)
     * @param start    The start of the interval.
     * @param end      The end of the interval.
     * @return A Vector of Evaluations.
     */
    private static Vector queryForSubject(Subject subj, String grouping,
                                          boolean useGroup, Date start, Date end) {
        PreparedStatementWrapper st = null;
        String groupCond = "";
        if (useGroup) {
            if (grouping != null)
                groupCond = "AND grouping=?";
            else
                groupCond = "AND grouping IS NULL";
        }
        String startCond = "";
        if (start != null)
            startCond = "AND finishdate>=? ";
        String endCond = "";
        if (end != null)
            endCond = "AND finishdate<=? ";

        try {
            // The placeholders appear in the order fachid, start, end, grouping, and the binding
            // below must follow that order. startCond and endCond carry their own trailing space.
            // groupCond relies on the following " AND ".
            st = database.getPreparedStatement("SELECT id FROM evaluation WHERE fachid=? " + startCond + endCond + groupCond + " AND " + getGlobalEvalCondition() + orderClause);

            // Each bind increments paramCount. With start, end and a non-null grouping the indexes
            // are 1 to 4; with only end given, end is bound at 2. A null grouping under useGroup
            // uses IS NULL and binds nothing.
            int paramCount = 0;
            st.setInt(++paramCount, subj.getId().intValue());
            if (start != null)
                st.setDate(++paramCount, new java.sql.Date(start.getTime()));
            if (end != null)
                st.setDate(++paramCount, new java.sql.Date(end.getTime()));
            if (useGroup && grouping != null)
                st.setString(++paramCount, grouping);

            ResultSetWrapper rs = st.executeQuery();
            Vector result = new Vector();
            while (rs.next()) {
                int id = rs.getIntByName("id");
                result.add(Evaluation.loadFromDB2(Integer.valueOf(id)));
            }
            return result;
        } finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Lists all Evaluations that are archived below a given subject.
     *
     * @param archived  true if archived Evaluations should be listed, false otherwise.
     * @param subject   The subject.
     * @return A Vector of Evaluations.
     */
    public static Vector getForArchiveState(boolean archived, Subject subject) {
        return getForArchiveState(archived,subject,false);
    }

    /**
     * Lists all Evaluations that are archived below a given subject.
     *
     * @param archived  true if archived Evaluations should be listed, false otherwise.
     * @param subject   The subject.
     * @param recursive true if the non-archived descendants of the subject are searched.
     * @return A Vector of Evaluations.
     */
    public static Vector getForArchiveState(boolean archived, Subject subject, boolean recursive) {
        PreparedStatementWrapper st = null;
        try {
            // One statement serves every subject. Parameter 1 stays bound across the loop, and
            // only parameter 2 is rebound per subject.
            st = database.getPreparedStatement("SELECT id FROM evaluation WHERE archived=? AND fachid=? AND "+getGlobalEvalCondition()+orderClause);
            st.setInt(1, archived ? 1 : 0);
            Vector result = new Vector();
            // In the recursive case, results are concatenated subject by subject in the order
            // returned by getNonArchivedDescendants. orderClause sorts only within each subject.
            List filters = recursive ? Subject.getNonArchivedDescendants(subject) : Arrays.asList(new Subject[] {subject});
            for (Iterator it = filters.iterator(); it.hasNext();) {
                Subject fil = (Subject)it.next();
                st.setInt(2, fil.getId().intValue());
                ResultSetWrapper rs = st.executeQuery();
                while (rs.next()) {
                    int id = rs.getIntByName("id");
                    result.add(Evaluation.loadFromDB2(Integer.valueOf(id)));
                }
            }

            return result;
        }
        finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Lists all Evaluations linked to a given course.
     *
     * @param course    Specified Course.
     * @return A Vector of Evaluations.
     */
    public static Vector getForCourse(Course2 course) {
        PreparedStatementWrapper st = null;
        try {
            st = database.getPreparedStatement("SELECT evaluationid FROM linkedvas WHERE veranstaltungid=?");
            st.setInt(1, course.getId().intValue());
            ResultSetWrapper rs = st.executeQuery();
            // The link table may list an evaluation once per link row, and each row is loaded.
            return Evaluation.loadFromResult(rs, "evaluationid");
        }
        finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Lists all non-archived Evaluations outside the root subject.
     *
     * @param archived   not used; always non-archived Evaluations are listed.
     * @return A Vector of Evaluations.
     */
    public static Vector getAllForArchiveState(boolean archived) {
        PreparedStatementWrapper st = null;
        try {
            // ROOT_ID is concatenated into the text, and only archived = 0 is bound. The result
            // therefore always holds non-archived evaluations outside the root.
            st = database.getPreparedStatement("SELECT id FROM evaluation WHERE "+ getGlobalEvalCondition() + " AND fachid != "+Subject.ROOT_ID+" AND archived=?"+orderClause);
            st.setInt(1, 0);
            ResultSetWrapper rs = st.executeQuery();
            return Evaluation.loadFromResult(rs, "id");
        }
        finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Builds a part of a SQL query for use in the several Evaluation listers.
     * Used internally for all methods of this class in which the lists were to
     * be constructed.
     *
     * @return Parts of a SQL query.
     */
    @NonNls
	static String getGlobalEvalCondition() {
        // NULL is tested on its own because in SQL a comparison with NULL is never true, so the !=
        // tests alone would drop evaluations that have no global evaluation. Both excluded ids are
        // embedded as quoted literals, not bound.
        return "(globalevalid IS NULL OR (" + "globalevalid!='"
                + GlobalEvaluation.getPublishedCatalogs().getId() + "' AND "
                + "globalevalid!='"
                + GlobalEvaluation.getUnpublishedCatalogs().getId() + "'" + "))";
    }

    /**
     * Builds a vector of Evaluations retrieved from a ResultSetWrapper containing
     * Evaluation ids. The columnes of the result containing this ids must be
     * specified using the <code>columnName</code>-parameter.
     *
     * @param rs         The result.
     * @param columnName The column containing Evaluation ids.
     * @return The Vector of Evaluations.
     */
    static Vector loadFromResult(ResultSetWrapper rs, @NonNls String columnName) {
        // The result set is read to the end, and every row becomes one Evaluation in row order.
        Vector evs = new Vector();
        while (rs.next()) {
            int id = rs.getIntByName(columnName);
            evs.add(Evaluation.loadFromDB2(Integer.valueOf(id)));
        }
        return evs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Evaluation))
            return false;

        final Evaluation evaluation = (Evaluation) obj;

        // Equality and hashCode both depend only on evaluationData. Two instances with equal data
        // are equal, and their hashes agree.
        if (evaluationData != null ? !evaluationData.equals(evaluation.evaluationData) : evaluation.evaluationData != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (evaluationData != null ? evaluationData.hashCode() : 0);
    }

    /**
     * Returns the Paper Questionnaire Mode of the project.
     *
     * @return The Paper Questionnare Mode.
     */
    public final Permission getPaperQuestMode() {
        String mode = getAttribute(ProjectSettingKey.PAPERQUEST_PER_LMS_ALLOWED);
        // A missing attribute means NOT_ALLOWED, and the value is not parsed.
        if (mode == null)
            return Permission.NOT_ALLOWED;
        return Permission.fromDbValue(mode);
    }

    /**
     * Returns the status of the Evaluation (Published, unpublished, ...).
     *
     * @return The Evaluation status.
     */
    public final OnlineStatus getOnlineStatus() {
        // An Evaluation without an id reports OFFLINE. getEvaluationType reports FINISHED in the
        // same case.
        if (!isPersisted()) {
            return OnlineStatus.OFFLINE;
        }
        return evaluationData.onlineStatus;
    }

    /**
     * Returns the type of the Evaluation (Prepare, Running, Analyze, ...).
     *
     * @return The Evaluation type.
     */
    public final EvaluationType getEvaluationType() {
        if (!isPersisted()) {
            return EvaluationType.FINISHED;
        }
        return evaluationData.type;
    }

    /**
     * Returns the Evaluation label.
     *
     * @param fullScript true if the full script string should be applied.
     * @return The label.
     */
    public final String getLabel(boolean fullScript) {
        if (!isPersisted()) {
            // An Evaluation without an id shows this fixed text instead of a label. getName
            // returns the same text.
            return "GEL\u00d6SCHT";
        }
        return evaluationData.getLabel(fullScript);
    }

    /**
     * Returns the name of the Evaluation.
     *
     * @return The Evaluation name.
     */
    public final String getName() {
        if (!isPersisted()) {
            return "GEL\u00d6SCHT";
        }
        return evaluationData.name;
    }

    /**
     * Gets the grouping of this Evaluation.
     *
     * @return The grouping.
     */
    public final String getGrouping() {
        // An Evaluation without an id reports an empty grouping, while the name addon, date,
        // subject and environment report null.
        if (!isPersisted()) {
            return "";
        }
        return evaluationData.grouping;
    }

    /**
     * Gets the name addon of this Evaluation.
     *
     * @return The name addon.
     */
    public final String getNameAddon() {
        if (!isPersisted()) {
            return null;
        }
        return evaluationData.nameAddon;
    }

    /**
     * Returns the finish date of this Evaluation.
     *
     * @return The finish date.
     */
    public final Date getFinishDate() {
        if (!isPersisted())
            return null;
        return evaluationData.finishDate;
    }

    /**
     * Returns the subject of this Evaluation.
     *
     * @return The subject.
     */
    public final Subject getSubject() {
        if (!isPersisted())
            return null;
        return evaluationData.subject;
    }

    /**
     * Returns the {@link GlobalEvaluation} for which this Evaluation was
     * created.
     *
     * @return The {@link GlobalEvaluation}.
     */
    public final GlobalEvaluation getEnvironment() {
        if (!isPersisted())
            return null;
        return evaluationData.environment;
    }

    /**
     * Sets the {@link GlobalEvaluation} for which this Evaluation was created.
     *
     * @param val The new {@link GlobalEvaluation}.
     */
    public final void setEnvironment(GlobalEvaluation val) {
        if (!isPersisted())
            return;
        evaluationData.environment = val;
        setModified2();
    }

    /**
     * sets the grouping of this Evaluation.
     *
     * @param grouping The new grouping to use.
     */
    public final void setGrouping(String grouping) {
        if (!isPersisted())
            return;
        if (grouping == null)
            grouping = "";
        // null is stored as an empty string.
        evaluationData.grouping = grouping;
        setModified2();
    }

    /**
     * Sets the type of the Evaluation (running, analyze, ...).
     *
     * @param val The new type to set.
     */
    public final void setEvaluationType(EvaluationType val) {
        if (!isPersisted())
            return;
        evaluationData.type = val;
        setModified2();
    }

    /**
     * Sets the status of the Evaluation (Published, unpublished, ...).
     *
     * @param val The new type to set.
     */
    public final void setOnlineStatus(OnlineStatus val) {
        if (!isPersisted())
            return;
        evaluationData.onlineStatus = val;
        setModified2();
    }

    /**
     * Sets the Evaluations Subject.
     *
     * @param val The new subject to set.
     */
    private void setSubject(Subject val) {
        if (!isPersisted())
            return;
        evaluationData.subject = val;
        setModified2();
    }

    /**
     * Sets the archived flag of this Evaluation.
     *
     * @param archived true if the Evaluation is archived, false otherwise.
     */
    private void setArchived(Boolean archived) {
        if (!isPersisted())
            return;
        evaluationData.archived = archived;
        setModified2();
    }

    /**
     * Sets the finish date of this Evaluation.
     *
     * @param val The new finish date.
     */
    public final void setFinishDate(Date val) {
        if (!isPersisted())
            return;
        evaluationData.finishDate = val;
        setModified2();
    }

    /**
     * Sets the name of this Evaluation.
     *
     * @param val The new name.
     */
    public final void setName(String val) {
        if (!isPersisted())
            return;
        evaluationData.name = val;
        setModified2();
    }

    /**
     * Sets the Evaluation note.
     *
     * @param note The new Evaluation note.
     */
    public final void setNote(String note) {
        // Unlike the other setters, this one and setDescription have no persisted check. They
        // write evaluationData and mark it modified even without an id.
        evaluationData.note = note;
        setModified2();
    }

    /**
     * Sets the Evaluation description.
     *
     * @param description The new Evaluation description.
     */
    public final void setDescription(String description) {
        evaluationData.description = description;
        setModified2();
    }

    @Override
    public String toString() {
        return getLabel(true);
    }

    /**
     * Returns the data of this Evaluation.
     *
     * @return The data, or null if this Evaluation is not persisted.
     */
    public final EvaluationId getEvaluationData() {
        if (!isPersisted()) {
            return null;
        }
        return evaluationData;
    }

    /**
     * Adds a catalog to the evaluation.
     *
     * @param catalog the questionCatalog that should be linked.
     */
    public final void addCatalog(QuestionCatalog2 catalog) {
        // Linking an already present catalog does nothing. New links start at place 0.
        if (containsCatalog(catalog)) {
            return;
        }
        PreparedStatementWrapper st = null;
        try {
            st = database
                    .getPreparedStatement("INSERT INTO LinkedCatalogs (evalid, catalogid, place) VALUES(?,?,0)");
            st.setInt(1, getId().intValue());
            st.setInt(2, catalog.getId().intValue());
            st.executeUpdate();
            // The cached catalog list is refreshed so containsCatalog sees the change at once.
            catalogs.reset();
            DataChangeDispatcher.dispatch(CloseHandler.getInstance());
        } finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Removes a catalog from the evaluation.
     *
     * @param catalog the questionCatalog that should be removed.
     */
    public final void removeCatalog(QuestionCatalog2 catalog) {
        PreparedStatementWrapper st = null;
        try {
            // Removing a catalog that is not linked deletes zero rows but still refreshes and
            // registers the handler.
            st = database
                    .getPreparedStatement("DELETE FROM LinkedCatalogs WHERE evalid=? AND catalogid=?");
            st.setInt(1, getId().intValue());
            st.setInt(2, catalog.getId().intValue());
            st.executeUpdate();
            catalogs.reset();
            DataChangeDispatcher.dispatch(CloseHandler.getInstance());
        } finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Holds a reference to the "storage"-Evaluation.
     */
    private static Evaluation storageEvaluation = null;

    /**
     * Returns the global "storage"-Evaluation. If this Evaluation does not
     * exist yet it is created.
     *
     * @return The "storage"-Evaluation.
     */
    public synchronized static Evaluation getStorage() {
        // The lookup runs again when the cached instance has lost its id, for example after
        // clearId. A stale reference is then never handed out.
        if (storageEvaluation == null || storageEvaluation.getId() == null) {
            PreparedStatementWrapper st = null;
            try {
                Subject subject = Subject.getRoot();
                // The storage evaluation is identified by the fixed name "storage", the root
                // subject and the absence of a global evaluation. The first match wins. With no
                // match, a new one is created and saved.
                st = database
                        .getPreparedStatement("SELECT id FROM evaluation WHERE name=? AND fachid=? AND globalevalid IS NULL");
                st.setString(1, "storage");
                st.setInt(2, subject.getId().intValue());
                ResultSetWrapper rs = st.executeQuery();
                if (rs.next()) {
                    int id = rs.getIntByName("id");
                    storageEvaluation = Evaluation.loadFromDB2(Integer.valueOf(id));
                }

                // Storage has not been found
                else {
                    storageEvaluation = Evaluation.create("storage", subject,
                            GlobalEvaluation.noneEvaluation);
                }
            } finally {
                database.returnPreparedStatement(st);
            }
        }

        return storageEvaluation;
    }

    /**
     * Lists the Persons that are lecturers of the courses in this Evaluation.
     *
     * @return The lecturers.
     */
    public final List getTeachers() {
        Vector teachers = new Vector();

        PreparedStatementWrapper st = null;
        try {
            st = database
                    .getPreparedStatement("SELECT DISTINCT dozentid FROM veranstaltung v WHERE v.evalid=?");
            st.setInt(1, getId().intValue());
            ResultSetWrapper rs = st.executeQuery();
            while (rs.next()) {
                // The first selected column holds the person id.
                Person p = Person.findById(rs.getInt(1));
                teachers.add(p);
            }
        } finally {
            database.returnPreparedStatement(st);
        }
        return teachers;
    }

    /**
     * Lists the Persons registered as lecturers of the courses in this Evaluation.
     *
     * @return The lecturers.
     */
    public final List getLecturers() {
        Vector teachers = new Vector();

        PreparedStatementWrapper st = null;
        try {
            st = database
                    .getPreparedStatement("SELECT DISTINCT id.personid FROM veranstaltung v, istdozent id "
                            + "WHERE v.evalid=? AND id.veranstaltungid=v.id");
            st.setInt(1, getId().intValue());
            ResultSetWrapper rs = st.executeQuery();
            while (rs.next()) {
                Person p = Person.findById(rs.getInt(1));
                teachers.add(p);
            }
        } finally {
            database.returnPreparedStatement(st);
        }
        return teachers;
    }

    /**
     * Counts all questionnaires that are within this Evaluation
     *
     * @return the number of questionnaires
     */
    public final int countQuestionnaires() {
        PreparedStatementWrapper st = null;
        try {
            String sql = "SELECT COUNT(id) FROM questionnare "
                    + "WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)";
            st = database.getPreparedStatement(sql);
            st.setInt(1, getId().intValue());
            ResultSetWrapper rs = st.executeQuery();
            // COUNT always yields one row, so 0 from the else branch is only a guard.
            if (rs.next())
                return rs.getInt(1);
            else {
                return 0;
            }
        } finally {
            database.returnPreparedStatement(st);
        }
    }

    /**
     * Returns the questionnaireCatalogs of this evaluation.
     *
     * @param forceRefresh ignored
     * @return a List of QuestionCatalog2 objects
     */
    public final List getCatalogs(boolean forceRefresh) {
        // forceRefresh is ignored and false is always passed. getCatalogsExtended does the same.
        return catalogs.getCatalogs(false);
    }

    /**
     * Returns the questionnaireCatalogs of this evaluation.
     *
     * @param forceRefresh ignored
     * @return a List of ExtendedCatalog2 objects
     */
    public final List getCatalogsExtended(boolean forceRefresh) {
        return catalogs.getCatalogsExtended(false);
    }

    /**
     * Returns the questionnaireCatalogs of this evaluation (filtered).
     *
     * @param forceRefresh if true, the catalog is reloaded
     * @return a List of QuestionCatalog2 objects
     */
    public final List getCatalogsFiltered(boolean forceRefresh) {
        return catalogs.getCatalogsFiltered(forceRefresh);
    }

    /**
     * Returns a Question Catalog.
     *
     * @param id The identifier of the QuestionCatalog.
     * @return The QuestionCatalog.
     */
    public final QuestionCatalog2 getCatalog(int id) {
        return catalogs.getCatalog(id);
    }

    /**
     * counts the comments by filtering
     *
     * @param statFilter a constant for filtering by status
     * @param idFilter   a constant for filtering by person
     * @return the coutn of comments
     */
    public final int countComments(boolean statFilter, boolean idFilter) {
        return commentCount.getCount(statFilter, idFilter);
    }

    /**
     * Returns statistics about the Evaluation.
     * <br>The kind of statistics information is specified by parameter.
     *
     * @param type Specifies what counter to return.
     * @return The counter value.
     */
    public final int countByType(EvaluationSource type) {
        // A EvaluationSource without a case here throws IllegalArgumentException, so each new constant
        // needs its own branch.
        switch (type) {
            case ALL:
                return statisticsLoader.getAll();
            case ONLINE:
                return statisticsLoader.getOnline();
            case PAPER:
                return statisticsLoader.getPaper();
            case STRAY_PAPER:
                return statisticsLoader.getStrayPaper();
            case PENDING:
                return statisticsLoader.getPending();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reset counters.
     */
    public final void resetCounters() {
        // Only the statistics and the raw data timing are reset. The other counters keep their
        // values.
        statisticsLoader.reset();
        rawDataTiming.reset();
    }

    /**
     * Checks if the Evaluation contains a given catalog.
     *
     * @param catalog The catalog of interest.
     * @return True if catalog is linked to the Evaluation; false otherwise.
     */
    public final boolean containsCatalog(QuestionCatalog2 catalog) {
        if (catalogs.indexOf(catalog) != -1)
            return true;
        return false;
    }

    /** Links the catalog (if it is not yet linked) and moves it to that place of the catalog list. */
    public final void addCatalog(QuestionCatalog2 catalog, int place) {
        addCatalog(catalog);
        catalogs.setPlace(catalog, place);
    }

    /**
     * Sets the place the catalog has in this evaluations catalog list.
     *
     * @param catalog The catalog of interest.
     * @param place   the new place
     */
    public final void setCatalogPlace(QuestionCatalog2 catalog, int place) {
        catalogs.setPlace(catalog, place);
    }

    /**
     * Gets the place the catalog has in this evaluations catalog list.
     *
     * @param catalog The catalog of interest.
     * @return the place
     */
    public final Integer getCatalogPlace(QuestionCatalog2 catalog) {
        return catalogs.getPlace(catalog);
    }

    /**
     * Copies all fields (related to the general evaluation and the evaluation
     * settings) from an evaluationBean to this.
     *
     * @param elem the source bean.
     */
    public final void copyFrom(EvaluationId elem) {
        // The persisted-guarded setters are no-ops for an Evaluation without an id, while
        // description and note are still copied. The default pqs id is not copied.
        setName(elem.name);
        setGrouping(elem.grouping);
        setEnvironment(elem.environment);
        setOnlineStatus(elem.onlineStatus);
        setEvaluationType(elem.type);
        setSubject(elem.subject);
        setFinishDate(elem.finishDate);
        setNameAddon(elem.nameAddon);
        setArchived(elem.archived);
        setDescription(elem.description);
        setNote(elem.note);
    }

    /**
     * Returns whether this Evaluation can be deleted.
     */
    @Override
    public final boolean canDelete() {
        return deletionHandler.isDeletable();
    }

    /**
     * Deletes this Evaluation.
     */
    @Override
    public final void delete() {
        deletionHandler.delete();
    }

    /**
     * Sets the name addon.
     *
     * @param nameAddon The new name addon.
     */
    public final void setNameAddon(String nameAddon) {
        if (!isPersisted())
            return;
        evaluationData.nameAddon = nameAddon;
        setModified2();
    }

    /**
     * Gives an attribute by a given key.
     *
     * @param key The key of the attribute.
     * @return The attribute.
     */
    public String getAttribute(ProjectSettingKey key) {
        // Keys with an extension must go through the extended accessors. Mixing them up throws
        // instead of reading a different key.
        if (key.hasExtension) {
            throw new IllegalArgumentException("Extended attribute has an extension: " + key);
        }
		return attribute.getValue(key.key);
    }

    private String getExtendedAttribute(ProjectSettingKey key, String extension) {
        if (!key.hasExtension) {
            throw new IllegalArgumentException("Extended attribute does not have an extension: " + key);
        }
		// The stored key is the concatenation of the base key and the extension, with no
		// separator.
		return attribute.getValue(key.key + extension);
    }

    /**
     * Sets an Attribute by a given key to a new value.
     *
     * @param key The key of the attribute.
     * @param val The new value.
     */
    public void setAttribute(ProjectSettingKey key, String val) {
        if (key.hasExtension) {
            throw new IllegalArgumentException("Extended attribute has an extension: " + key);
        }
		attribute.setValue(key.key, Language.CANONICAL_LANGUAGE, val);
    }

    /**
     * Sets an Attribute by a given key to a new value.
     *
     * @param key The key of the attribute.
     * @param val The new value.
     */
    private void setExtendedAttribute(ProjectSettingKey key, String extension, String val) {
        if (!key.hasExtension) {
            throw new IllegalArgumentException("Extended attribute does not have an extension: " + key);
        }
		attribute.setValue(key.key + extension, Language.CANONICAL_LANGUAGE, val);
    }

    /**
     * Returns, if this evaluation has already an id.
     *
     * @return <code>true</code>, if this evaluation is persistent.
     */
    public boolean isPersisted() {
        // This calls getId, so every persisted check also runs ensureLoaded. The setters and
        // getters below use this check to turn into no-ops or defaults.
        return (getId() != null);
    }

    /**
     * Gets the number of participants in this Evaluation.
     *
     * @return The number of participants.
     */
    public final Integer getParticipantCount() {
        return participantCount.getCount();
    }

    @Override
    public final Object getData() {
        // Unlike getId, this returns the id without calling ensureLoaded.
        return evaluationData.id;
    }

    /**
     * Gets the languages of the Evaluation.
     *
     * @return The languages.
     */
    public final List getLanguages() {
        List result = languages.getLanguages();
        // An empty list is replaced by a single default language. That list is immutable.
        if (result.isEmpty())
            return Collections.singletonList(Language.getDefaultLanguage());
        return result;
    }

    /**
     * Collects the languages of all courses of this Evaluation that are not
     * in analysis state.
     *
     * @return the languages
     */
    public final SortedSet getSortedItems() {
        // A TreeSet keeps the languages sorted and drops duplicates. Courses in ANALYZE state add
        // nothing.
        final SortedSet s = new TreeSet();

        for(Iterator it = Course2.findAll(this).iterator();it.hasNext();){
        	Course2 c  = (Course2)it.next();
            if (c.getCurrentType() == EvaluationType.ANALYZE)
                continue;
            s.addAll(c.getLanguagesList());
        }
        return s;
    }

    public final void setLanguages(final List languages) {
        List languages1 = languages;
        // Null and empty are stored as the single default language, so the stored list is never
        // empty.
        if (languages1 == null || languages1.isEmpty()) {
            languages1 = Collections.singletonList(Language.getDefaultLanguage());
        }
        this.languages.setLanguages(languages1);
    }

    /**
     * gives a list of all languages used: those of the language loader plus
     * the languages of all catalogs.
     * @return a list of all languages used
     */
    public final List getUsedLanguages() {
        // The capacity comes from the language loader, but only catalog languages are added, each
        // once, in first-seen order.
        final List saved = new ArrayList(languageLoader.getCount());
        Iterator it = getCatalogsFiltered(false).iterator();
        while (it.hasNext()) {
        	QuestionCatalog2 cat = (QuestionCatalog2)it.next();
            java.util.Iterator iter2 = cat.getLanguagesSet().iterator();
			while (iter2.hasNext()) {
                Language l = (Language)iter2.next();
                if (!saved.contains(l)) {
                    saved.add(l);
                }
            }

        }
        return saved;
    }

	/**
	 * Retrieves the survey mode of this project.
	 *
	 * @return <code>One wave, one questionnare</code> if the survey mode has
	 *         not been set yet. The survey mode otherwise.
	 */
	public final ModeInfo getSurveyMode() {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		// A missing or unreadable mode is replaced by the default, which is stored and saved. This
		// getter can therefore write to the database.
		ModeInfo result = ModeInfo.fromCode(getAttribute(ProjectSettingKey.SURVEY_MODE));
		if (result == null) {
			result = ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE;
			setSurveyMode(result);
			writeChanges();
		}
		return result;
	}

	/**
	 * Sets the new survey mode.
	 *
	 * @param surveyMode The new survey mode.
	 */
	public final void setSurveyMode(ModeInfo surveyMode) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		setAttribute(ProjectSettingKey.SURVEY_MODE, surveyMode.code);
	}

	/**
	 * Returns the participant type of this project.
	 *
	 * @return The participant type or {@link ParticipantType#ANONYMOUS},
	 *         if {@link #setParticipantType(ParticipantType, boolean)} has not been called
	 *         before.
	 */
	public final ParticipantType getParticipantType() {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		// The stored value is participantType.code and is read back through fromCode. A missing
		// value falls back to ANONYMOUS, which is saved and also initializes the mail templates.
		ParticipantType result = ParticipantType.fromCode(getAttribute(ProjectSettingKey.PARTICIPANT_TYPE));
		if (result == null) {
			result = ParticipantType.ANONYMOUS;
			setParticipantType(result, true);
			writeChanges();
		}
		return result;
	}

	/**
	 * Sets a new participant type for this project.
	 *
	 * @param participantType The new participant type.
	 * @param template        true if the mail templates should be initialized.
	 */
	public final void setParticipantType(ParticipantType participantType, boolean template) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		// The code is what getParticipantType reads back.
		setAttribute(ProjectSettingKey.PARTICIPANT_TYPE, participantType.code);
		if (template) {
            MailTemplate.initializeTemplates(this);
		}
	}

	/**
	 * Gets the questionnare - mode over the participants.
	 *
	 * @return The questionnare - mode over the participants.
	 */
	public final CoverSheetMode getQuestionnaireMode() {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		return CoverSheetMode.fromCode(getAttribute(ProjectSettingKey.QUESTIONNAIRE_MODE));
	}

	/**
	 * Sets the Questionnaire-Mode.
	 *
	 * @param val The new mode.
	 */
	public final void setQuestionnaireMode(CoverSheetMode val) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		setAttribute(ProjectSettingKey.QUESTIONNAIRE_MODE, val.code);
	}

	/**
	 * Checks if a certain participant column of the group survey is active for a certain participant type.
	 *
	 * @param column     The column type to check.
	 * @return <code>true</code>, if the column is active.
	 */
	public final boolean isParticipantColumnActive(ParticipantColumn column) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		// The column's dbId forms the extension. A missing attribute counts as active.
		return getExtendedAttribute(ProjectSettingKey.PARTICIPANT_COLUMN_INACTIVE, String.valueOf(column.dbId)) == null;
	}

	/**
	 * Sets the activity of a column for a certain participant type.
	 *
	 * @param column     The type of column.
	 * @param active <code>true</code>, if the column is active.
	 * @param template true if the mail templates should be initialized for the salutation column.
	 */
	public final void setParticipantColumnActive(ParticipantColumn column, boolean active, boolean template) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		// active = true stores null for this column; false stores the text "false".
		String val = (active ? null : "false");
		setExtendedAttribute(ProjectSettingKey.PARTICIPANT_COLUMN_INACTIVE, String.valueOf(column.dbId), val);
        // Templates are re-initialized only for the salutation column, and only when the caller
        // asks for it.
        if (template && column == ParticipantColumn.SALUTATION) {
            MailTemplate.initializeTemplates(this);
        }
	}

	/**
	 * Gets the name (label) of the n-th free participant defined group.
	 *
	 * @param n The n.
	 * @return The free name.
	 */
	public final String getParticipantFreeName(int n) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		// n is 1-based, and 1 to 5 inclusive are accepted.
		if (n <= 0 || n > 5) {
			throw new IllegalArgumentException("n must be beetween 1 and 5");
		}
		// The attribute key is the key text followed by the decimal n. For n = 3 this is key.key +
		// "3".
		return getExtendedAttribute(ProjectSettingKey.PARTICIPANT_FREE_N_NAME, String.valueOf(n));
	}

	/**
	 * Sets the name for the n-th free group defined by the participant.
	 *
	 * @param n The n.
	 * @param name The new name.
	 */
	public final void setParticipantFreeName(int n, String name) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		if (n <= 0 || n > 5) {
			throw new IllegalArgumentException("n must be beetween 1 and 5");
		}
		setExtendedAttribute(ProjectSettingKey.PARTICIPANT_FREE_N_NAME, String.valueOf(n), name);
	}

	/**
	 * Gets the description of the n-th free participant defined group.
	 *
	 * @param n The n.
	 * @return The free name.
	 */
	public final String getParticipantFreeDescription(int n) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		if (n <= 0 || n > 5) {
			throw new IllegalArgumentException("n must be beetween 1 and 5");
		}
		return getExtendedAttribute(ProjectSettingKey.PARTICIPANT_FREE_N_DESCRIPTION, String.valueOf(n));
	}

	/**
	 * Sets the description for the n-th free group defined by the participant.
	 *
	 * @param n        The n.
	 * @param description The new description.
	 */
	public final void setParticipantFreeDescription(int n, String description) {
    	Initializer.requireDistribution(SurveyProduct.QUESTOR_PRO, SurveyProduct.QUESTOR);
		if (n <= 0 || n > 5) {
			throw new IllegalArgumentException("n must be beetween 1 and 5");
		}
		setExtendedAttribute(ProjectSettingKey.PARTICIPANT_FREE_N_DESCRIPTION, String.valueOf(n), description);
	}

	/**
	 * Checks if there are participants in the group survey mode.
	 *
	 * @return Whether there are participants in the group survey mode.
	 */
	public final boolean hasParticipants() {
		// PENDING is queried only when ALL is zero, because || short-circuits.
		boolean result = countByType(EvaluationSource.ALL) > 0;
		result = result || countByType(EvaluationSource.PENDING) > 0;
		return result;
	}

	/**
	 * Retrieves the text of the cover letter
	 * for Paper Questionnares.
	 *
	 * @return The text.
	 */
	public final String getCoverLetterText() {
		return EvalProperty.get("cover.letter.text", this).getString();
	}

	/**
	 * Retrieves the font size of the  cover letter
	 * for paper questionnaires.
	 *
	 * @return The font size.
	 */
	public final int getCoverLetterFontSize() {
		return EvalProperty.get("cover.letter.fontsize", this).getInt();
	}

	/**
	 * Returns whether the cover letter for paper questionnares
	 * is activated.
	 *
	 * @return Whether the cover letter for paper questionnares
	 *         is activated.
	 */
	public final boolean isCoverLetterActive() {
		return EvalProperty.get("cover.letter.active", this).getBoolean();
	}

	/**
	 * Returns whether the cover letter for paper questionnares
	 * is duplex.
	 *
	 * @return Whether the cover letter for paper questionnares
	 *         is duplex.
	 */
	public final boolean isCoverLetterDuplex() {
		return EvalProperty.get("cover.letter.duplex", this).getBoolean();
	}

	/**
	 * Retrieves the margin of the cover letter
	 * for paper questionnares.
	 *
	 * @return The margin.
	 */
	public final int getCoverLetterMargin() {
		return EvalProperty.get("cover.letter.margin", this).getInt();
	}

	/**
	 * Sets the group survey persons upload file.
	 *
	 * @param filePath The file path to use.
	 */
	public final void setParticipantsFile(String filePath) {
		setAttribute(ProjectSettingKey.PARTICIPANTS_FILE, filePath);
	}

	/**
	 * Returns all languages that were assigned to the evaluation. The difference
	 * to {@link #getLanguages()} is the fact, that this method gathers the
	 * languages from the catalogs.
	 *
	 * @return the languages
	 */
	public final List getUsedLanguagesList() {
		List result = new ArrayList();
        for (Iterator it = getCatalogsFiltered(false).iterator(); it.hasNext();) {
            QuestionCatalog2 cat = (QuestionCatalog2) it.next();
            for (Iterator itLag = cat.getLanguagesSet().iterator(); itLag
					.hasNext();) {
            	Language lang = (Language)itLag.next();
				// The contains check on a list is linear per language. That is cheap for the few
				// languages a catalog holds.
				if (!result.contains(lang))
					result.add(lang);
			}
		}
		return result;
	}

	/**
	 * Gets the URL for public visits onto this Evaluation.
	 *
	 * @return The URL.
	 */
	public final String getPublicUrl() {
        StringBuilder builder = new StringBuilder(AccessPanel.getBaseUrl());
        // The id is appended as text. For id 42 the URL ends in "sp=42".
        builder.append("app?service=pex/EvalPage&sp=");
		builder.append(getId());
		return builder.toString();
	}

    @Override
    public int compareTo(Object o) {
        Evaluation other = (Evaluation) o;
        int foo;
        // The localized label decides first. Only equal labels fall back to the id: ids 7 and 12
        // give signum(-5) = -1. The argument must be an Evaluation, or the cast throws
        // ClassCastException.
        if ((foo = Messages.compareLocalized(this.getLabel(true), other.getLabel(true))) == 0) {
            foo = (int) Math.signum(this.getId().intValue() - other.getId().intValue());
        }
        return foo;
    }

    public final EvaluationId getKey() {
        return evaluationData;
    }

    public final boolean hasRatings() {
        return countByType(EvaluationSource.ALL) > 0;
    }

    /**
     * The terms (periods) this evaluation belongs to: the name of its period, or none when it has
     * no period.
     */
    public final SortedSet getTerms() {
        SortedSet terms = new TreeSet();
        GlobalEvaluation period = getEnvironment();
        if (period != null && period != GlobalEvaluation.noneEvaluation) {
            terms.add(period.getName20());
        }
        return terms;
    }

    /**
     * The main language: the first configured language, or the default language when none is
     * configured.
     */
    public final Language getLanguage() {
        List languages = getLanguages();
        return languages.isEmpty() ? Language.getDefaultLanguage() : (Language) languages.get(0);
    }

    public static Evaluation getCurrent() {
        return AppContext.getCurrentEvaluation();
    }

    /**
     * The evaluations with the given archive flag in all subjects the user may select.
     */
    public static Vector loadAll(boolean archived, User user) {
        Vector result = new Vector();
        for (Iterator it = user.getSubjectsOf(true).iterator(); it.hasNext(); ) {
            result.addAll(getForArchiveState(archived, (Subject) it.next()));
        }
        return result;
    }

    /**
     * The course at this position among the evaluation's courses.
     */
    public final Course2 getCourse(int index) {
        return (Course2) Course2.findAll(this).get(index);
    }

    /**
     * The evaluation's paper questionnaire setting of that kind: the default setting when it is of
     * that kind, else the first stored one of that kind (created when there is none).
     */
    public final ListItem2 getSetting(QuestionnaireKind2 kind) {
        ListItem2 setting = findPqs();
        if (setting != null && setting.getSettingType() == kind) {
            return setting;
        }
        List settings = ListItem2.listFor(this, kind, true);
        return settings.isEmpty() ? null : (ListItem2) settings.get(0);
    }

    public final int getWaveCount() {
        return courseCount.getCount();
    }

    /**
     * The code other data is keyed by (token values, generic questionnaire names): the id as text.
     */
    public final String getCode() {
        return String.valueOf(getId());
    }

    /**
     * A catalog of another evaluation used in this one: its questions are shown shuffled and it
     * stays owned by the other evaluation's subject.
     */
    public final boolean isShuffled(QuestionCatalog2 catalog) {
        return catalog.getEvaluation() != null && !equals(catalog.getEvaluation());
    }

    /**
     * Whether the subject already has an evaluation of this name other than the given one.
     */
    public static boolean existsForSubject(Subject subject, String name, Evaluation except) {
        for (Iterator it = getAllForSubject(subject).iterator(); it.hasNext(); ) {
            Evaluation other = (Evaluation) it.next();
            if (!other.equals(except) && other.getName() != null && other.getName().equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closed once archived or once its finish date has passed.
     */
    public final boolean isClosed() {
        if (Boolean.TRUE.equals(isArchived())) {
            return true;
        }
        Date finish = getFinishDate();
        return finish != null && finish.before(new Date());
    }

    /**
     * Only an evaluation that is not archived yet and not running can be archived.
     */
    public final boolean canArchive() {
        return !Boolean.TRUE.equals(isArchived()) && getEvaluationType() != EvaluationType.RUN;
    }

    /**
     * The tutors of all courses of the evaluation, each once.
     */
    public final List getTutors() {
        List tutors = new ArrayList();
        for (Iterator it = Course2.findAll(this).iterator(); it.hasNext(); ) {
            for (Iterator t = ((Course2) it.next()).getTutors().iterator(); t.hasNext(); ) {
                Object tutor = t.next();
                if (!tutors.contains(tutor)) {
                    tutors.add(tutor);
                }
            }
        }
        return tutors;
    }

    /** The paper questionnaire setting of that kind; see getSetting. */
    public final ListItem2 getQuestionnaireSetting(QuestionnaireKind2 kind) {
        return getSetting(kind);
    }

    /** The setting new settings of that kind are copied from; see getSetting. */
    public final ListItem2 getFactory(QuestionnaireKind2 kind) {
        return getSetting(kind);
    }

    /**
     * Called after tokens were deleted: the token counts are read again on their next use.
     */
    public final void onTokensDeleted() {
        tokenStats.reset();
    }

    /**
     * The evaluations of the user's subjects that are not archived.
     */
    public static Vector listForUser(User user) {
        return loadAll(false, user);
    }

    /**
     * The catalogs of the global storage evaluation, which are published to all evaluations.
     */
    public final List getGlobalCatalogs(boolean forceRefresh) {
        return getStorage().getCatalogs(forceRefresh);
    }

    /** The area (grouping) the evaluation is listed under. */
    public final void setArea(String area) {
        setGrouping(area);
    }

    /**
     * Assigns the catalog group of the standard questionnaire chosen for a new evaluation; null
     * assigns none.
     */
    public final void setHilve2Group(QuestionCatalog2 catalog) {
        if (catalog != null && !containsCatalog(catalog)) {
            addCatalog(catalog);
        }
    }

    /**
     * The number of responses of that kind (online, paper...); see countByType.
     */
    public final int getResponseCount(EvaluationSource kind) {
        return countByType(kind);
    }

    /**
     * Reads the response statistics again on their next use.
     */
    public final void updateStatistics() {
        resetCounters();
    }

    /**
     * The paper questionnaire setting of that kind, created in the evaluation's languages when
     * there is none yet. A setting created while the evaluation has no default becomes the default.
     */
    public final ListItem2 createListItem(QuestionnaireKind2 kind) {
        ListItem2 setting = getSetting(kind);
        if (setting != null) {
            return setting;
        }
        setting = ListItem2.create(this, String.valueOf(kind), kind, getLanguages());
        if (setting != null && findPqs() == null) {
            setDefaultPqs(setting);
            writeChanges();
        }
        return setting;
    }

    /** The paper questionnaire setting of that kind, as the print settings ask for it; see getSetting. */
    public final ListItem2 forMode(QuestionnaireKind2 kind) {
        return getSetting(kind);
    }

    /** The default paper questionnaire setting of that kind; see getSetting. */
    public final ListItem2 getDefaultItem(QuestionnaireKind2 kind) {
        return getSetting(kind);
    }

    /** The default paper questionnaire setting of that kind; see getSetting. */
    public final ListItem2 getDefaults(QuestionnaireKind2 kind) {
        return getSetting(kind);
    }

    /**
     * The first catalog of the evaluation whose questionnaire setting is of the given kind; a
     * catalog without a setting of its own counts as NORMAL. Null when there is none.
     */
    public final QuestionCatalog2 findByKind(QuestionnaireKind2 kind) {
        for (Object o : getCatalogs(false)) {
            QuestionCatalog2 catalog = (QuestionCatalog2) o;
            ListItem2 setting = catalog.getPqs();
            if ((setting == null ? QuestionnaireKind2.NORMAL : setting.getSettingType()) == kind) {
                return catalog;
            }
        }
        return null;
    }

    /** Drops the cached settings, so that they are read from the database again. */
    public final void reloadSettings() {
        attribute.reset();
    }

    /** Drops the cached counts of the evaluation and tells the views that its data changed. */
    public final void notifyChanged() {
        resetCounters();
        courseCount.reset();
        commentCount.reset();
        answerCount.reset();
        DataChangeDispatcher.dispatch(LoadHandler.getInstance());
    }
}
