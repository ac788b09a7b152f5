/*
 * Keeps one row of the veranstaltung table as a lazily loaded object, and gathers the SQL lookups
 * that find courses. Static finders select ids and turn each one into an instance through findById
 * and the shared cache, so callers never build Course2 themselves; create and createWithoutSync
 * insert the row through the store first. Getters call ensureLoaded before they read the
 * CourseSpec in data, and setters change it and call setModified2. createSaveStatement builds the
 * UPDATE that stores data, and readRow fills data from a selected row. Related data lives in
 * sub-stores that are handed this instance, while settings such as online dates, the codeplan
 * prefix and permutation numbers are kept as language-keyed attributes in the vaatt store.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * The lazy-load machinery comes from AbstractReloadable; this class supplies its hooks
 * getChildren, createSaveStatement, getTableName, clearId and readRow, and compareTo orders
 * courses by name and then id.
 */
public class Course2 extends AbstractReloadable implements Deletable, Formattable, Comparable {

    final static Logger logger = Logger.getLogger(Course2.class);

    /**
     * One shared database holder, taken when the class is initialised; every query below prepares
     * its statement through it and closes it in a finally block.
     */
    public static Database db = Initializer.getDbmsHolder();

    // Data Space

    public CourseSpec data = new CourseSpec();

    //--------------- Sub-Stores

    public EventTutors lecturers = new EventTutors(this);
    public DegreeAssignment degrees = new DegreeAssignment(this);
    public LecturerAssignment additionalLecturers = new LecturerAssignment(this);
    public EventQuestionCatalog questionCatalogs = new EventQuestionCatalog(this);
    /**
     * Private on purpose: callers reach the counts through countFor, countAnswers and the has/is
     * helpers, and resetCaches invalidates it.
     */
    private EventStatistics statistics = new EventStatistics(this);
    public LatestRawData answerList = new LatestRawData(this);
    public QuestionnaireCache texts = new QuestionnaireCache(this);
    public ScanCache rawDataImporter = new ScanCache(this);
    public EventAuthTokens persistence = new EventAuthTokens(this);
    private EventLanguages languageList = new EventLanguages(this);
    public DateLookup dateLookup = new DateLookup(this);
    /**
     * The attribute store is bound to the vaatt table, the same table that findAllByAttribute
     * joins and clearAllTables empties; keys are the AttributeKey codes as strings.
     */
    private AttributeStore attributes = new AttributeStore(this, "vaatt");
    public EventQuestionnaires historyLog = new EventQuestionnaires(this);

    /**
     * Holds all thirteen sub-stores and is returned by getChildren. It is declared after them on
     * purpose: field initialisers run in text order, so placing it above them would fill the array
     * with nulls.
     */
    private List loaders =
            Arrays.asList(new LazyLoadable[] { lecturers, additionalLecturers, questionCatalogs, statistics,
                                               persistence, answerList, texts, rawDataImporter, attributes, dateLookup,
                                               languageList, historyLog, degrees });

    // Statics
    @NonNls
    private static String[] statements = null;

    /**
     * Shared filter and formatter instances for course lists; pendingStateFilter is the one
     * getCourseListFiltered applies to the non-archived courses.
     */
    public static final FormatHelper hasNoEntriesFilter = new HasNoEntriesFilter();
    public static final FormatHelper runningFilter = new RunningCourseFilter();
    public static final FormatHelper pendingStateFilter = new PendingStateFilter();
    public static final FormatHelper allLanguagesFilter = new AllLanguagesFilter();
    public static final FormatHelper noLanguagesFilter = new NoLanguagesFilter();
    public static final FormatHelper flaggedFilter = new FlaggedCourseFilter();
    public static final FormatHelper hasParticipantsFilter = new HasParticipantsFilter();
    public static final FormatHelper coverSheetTypeFilter = new CoverSheetTypeFilter();
    public static final FormatHelper legacyTypeFilter = new LegacyTypeFilter();

    public static final TextDescriber courseNameFormatter = new CourseNameFormatter();
    public static final TextDescriber courseLabelFormatter = new CourseLabelFormatter();

    // Construction

    private Course2() {
    }

    /**
     * Lets the data access in this package create instances. The argument is ignored.
     */
    Course2(byte unused) {
        this();
    }

    /**
     * Boxes the int and delegates, so both overloads go through the same cache lookup.
     */
    public static Course2 findById(int id) {
        return findById(Integer.valueOf(id));
    }

    /**
     * Instances come only from the cache; findByToken and findUsages-style callers check the
     * result for null, so an unknown id can give null.
     */
    public static Course2 findById(Integer id) {
        return (Course2) cache.get(id);
    }

    /**
     * The store is assigned inside the cache's initialiser. The store field below has no
     * initialiser of its own, so this value survives; giving it one, even = null, would overwrite
     * it after the cache was built.
     */
    private static LoadableFactory cache = CacheFactory.create(store = new CourseDataAccess());
    private static DbEntityStore store;

    /**
     * The new course comes from the id cache, takes the evaluation's languages, and runs writeChanges.
     * Afterwards the evaluation's course cache is invalidated so its course lists include the new
     * one.
     */
    public static Course2 create(CourseSpec creator) {
        // insertRecord writes the row and returns its new id; the instance is then fetched through
        // the cache rather than built here.
        int id = store.insertRecord(creator);

        Course2 result = findById(id);
        // The languages are copied from the evaluation before writeChanges so the first save
        // already carries them.
        result.setLanguages(result.getEvaluation().getLanguages());
        // Only the CourseData subtype carries online dates; they are stored as attributes, so they
        // go through the setters rather than into the inserted row.
        if (creator instanceof CourseData) {
            CourseData copied = (CourseData) creator;
            if (copied.onlineStart != null) result.setOnlineStart(copied.onlineStart);
            if (copied.onlineFinish != null) result.setOnlineFinish(copied.onlineFinish);
        }
        result.writeChanges();

        // The evaluation's course count is invalidated only after the save, so a recount sees the
        // new row.
        result.getEvaluation().courseCount.invalidate();

        // Signals the views to reload after the course exists and is saved.
        DataChangeDispatcher.dispatch(LoadHandler.getInstance());

        return result;
    }

    /**
     * Unlike create, this neither copies the evaluation's languages nor runs writeChanges nor
     * invalidates the evaluation's course cache, and it registers IdleHandler instead of
     * LoadHandler.
     */
    public static Course2 createWithoutSync(CourseSpec data) {
        int id = store.insertRecord(data);

        Course2 result = findById(id);
        // Only the idle handler is dispatched; callers that need the course saved or counted must
        // call writeChanges and invalidate the evaluation cache themselves.
        DataChangeDispatcher.dispatch(IdleHandler.getInstance());

        return result;
    }

    public static Course2 createAnalysis(Evaluation evaluation, String name) {
        // The dummy lecturer, category and course type are fetched or created for the evaluation,
        // so the analysis course always has all three set.
        Person lecturer = MainFrame.getOrCreateDummyStudy(evaluation.getSubject());
        Category category = MainFrame.getOrCreateDummyCase(evaluation);
        CourseType ct = MainFrame.getOrCreateDummySurvey(evaluation);

        // Named constants for two of the positional CourseSpec arguments below; the rest are null
        // or empty.
        final boolean onlineResultsPublic = true;
        final int lectureType = 0;

        Course2 course = create(new CourseSpec(evaluation, "", name, lecturer, category, ct, null, lectureType,
                                               onlineResultsPublic, null, null, null, null, null, null, null, null,
                                               null, null, null, null));
        // create already ran writeChanges, so it is called again to store the ANALYZE status.
        course.setRunStatus(EvaluationPhase.ANALYZE);
        course.writeChanges();

        return course;
    }

    //--------------- Other Fields
    public final DeletionHandler deleter = new DeletionHandler(new CourseDeleter(this));

    //--------------- Utility

    public static Vector eventIdsOf(Token token) {
        // A null token, a hand token or a universal token gives an empty Vector, so callers like
        // findByToken can iterate without a null check.
        if (token == null || token.isHandToken() || token.isUniversalToken()) return new Vector();
        return token.getEventIds();
    }

    /**
     * The next free participant sequence number of the current evaluation: one above the highest
     * numeric course name, 1 when there is none.
     */
    public static int getNextSequence() {
        PreparedStatementWrapper stmt = null;
        int max = 0;
        try {
            // Works on the evaluation current in AppContext, not on a parameter.
            stmt = db.prepare("SELECT name FROM veranstaltung WHERE evalid=?");
            stmt.setInt(1, AppContext.getCurrentEvaluation().getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            while (rs.next()) {
                String name = rs.getString(1);
                // Only names that are 1 to 9 digits after trimming count, which keeps parseInt
                // within int range. Example: names "3", " 17 ", "A1" and "1234567890" give max 17,
                // so the result is 18; no match at all gives 0 + 1 = 1.
                if (name != null && name.trim().matches("\\d{1,9}")) {
                    max = Math.max(max, Integer.parseInt(name.trim()));
                }
            }
        } finally {
            db.close(stmt);
        }
        return max + 1;
    }

    /**
     * Turns each row's id column into a cached instance, in row order. The result set is not
     * closed here; the caller's statement is closed in its own finally block.
     */
    private static List readCourses(ResultSetWrapper rs) {
        List courses = new ArrayList();
        while (rs.next()) {
            courses.add(findById(rs.getIntByName("id")));
        }
        return courses;
    }

    /**
     * Chooses one of four orders; only the default branch keeps its own inner statement, and the
     * RANDOM branch never prepares one.
     */
    public static List findByOrder(Evaluation evaluation, SortOrder order) {
        PreparedStatementWrapper stmt = null;
        try {
            // Courses are grouped by the category's reihenfolge and then sorted by kvvid as text;
            // courses without a matching category row drop out of the join.
            if (order == SortOrder.BY_KVVID) {
                stmt = Course2.db.prepare(
                        "SELECT veranstaltung.id FROM veranstaltung, category " + " WHERE veranstaltung.evalid=? AND veranstaltung.categoryid=category.id ORDER BY category.reihenfolge, kvvid");
            } else if (order == SortOrder.BY_DOZENT) {
                // Because of the inner join on person, a course whose dozentId is NULL does not
                // appear in this order.
                stmt = Course2.db.prepare(
                        "SELECT v.id FROM veranstaltung v, person p, category cat WHERE v.evalid=? AND v.categoryid=cat.id AND v.dozentId = p.id ORDER BY cat.reihenfolge,p.name");
            } else if (order == SortOrder.RANDOM) {
                // RANDOM reuses findAll and shuffles in place; stmt stays null here, and the
                // finally block still runs.
                List courses = Course2.findAll(evaluation);
                Collections.shuffle(courses);
                return courses;
            } else {
                // Default order: categories of the evaluation by reihenfolge, then the courses of
                // each category sorted in Java.
                stmt = Course2.db.prepare("SELECT cat.id FROM category cat WHERE cat.evalid=? ORDER BY cat.reihenfolge");
                stmt.setInt(1, evaluation.getId().intValue());
                ResultSetWrapper rs = stmt.executeQuery();

                // one query per category, sorted within the category
                PreparedStatementWrapper courseStmt = Course2.db.prepare("SELECT v.id FROM veranstaltung v WHERE v.categoryid=?");

                // The comparator is built from the evaluation's title pattern, so the
                // within-category order follows that setting.
                String pattern = DefaultSetting.evaluationTitlePattern.getValue(evaluation);
                CourseKeyComparator comparator = new CourseKeyComparator(pattern);

                List courses = new LinkedList();
                try {
                    while (rs.next()) {
                        // Courses are fetched by category only; a course with no category is not
                        // in any of these result sets and so not in the list.
                        courseStmt.setInt(1, rs.getIntByName("id"));
                        ResultSetWrapper rs2 = courseStmt.executeQuery();
                        List subCourses = readCourses(rs2);
                        Collections.sort(subCourses, comparator);
                        courses.addAll(subCourses);
                    }
                }
                finally {
                    db.close(courseStmt);
                }

                return courses;
            }

            // Shared tail of the BY_KVVID and BY_DOZENT branches; both statements take the
            // evaluation id as their only parameter.
            stmt.setInt(1, evaluation.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();

            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * All courses of the evaluation ordered by NAME, optionally without the kvvid "-2" rows.
     */
    public static List findAll(Evaluation evaluation) {
        PreparedStatementWrapper stmt = null;

        try {
            String sql = "SELECT id FROM veranstaltung WHERE evalid=?";

            // With the filter on, rows whose kvvid is NULL drop out too, since an SQL comparison
            // with NULL is never true.
            if (Initializer.isKvvFilterEnabled()) {
                sql += " AND kvvid != ?";
            }
            sql += " ORDER BY NAME";
            stmt = db.prepare(sql);

            stmt.setInt(1, evaluation.getId().intValue());

            // Parameter 2 is bound under the same condition that added the clause, so the
            // placeholders and bindings stay in step.
            if (Initializer.isKvvFilterEnabled()) {
                stmt.setString(2, "-2");
            }

            return readCourses(stmt.executeQuery());
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * True when any course of the evaluation has an online run status set and different from the
     * ANALYZE code; the limit clause keeps the query to at most one row.
     */
    public static boolean hasOnlineRuns(Evaluation evaluation) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare(
                    "SELECT id FROM veranstaltung WHERE evalid=? AND onlinerunstatus IS NOT NULL AND onlinerunstatus!=?" +
                    Initializer.getDbmsSettings().limitClause());
            stmt.setInt(1, evaluation.getId().intValue());
            stmt.setInt(2, EvaluationType.ANALYZE.code);

            ResultSetWrapper rs = stmt.executeQuery();

            return rs.next();
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * The first course the database returns for the evaluation, with no ORDER BY, so which one is
     * not fixed; null when the evaluation has none.
     */
    public static Course2 findFirst(Evaluation evaluation) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT id FROM veranstaltung WHERE evalid=?" + db.config.dialect.limitClause());
            stmt.setInt(1, evaluation.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();

            if (!rs.next()) {
                return null;
            }

            return findById(rs.getIntByName("id"));
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * Concatenates three lookups: courses with the person as main lecturer, as additional
     * lecturer, and with deep also as tutor. No duplicates are removed, so a course where the
     * person has two roles appears twice.
     */
    public static List findByLecturer(Evaluation evaluation, Person lecturer, boolean deep) {
        PreparedStatementWrapper stmt = null;

        try {
            List courses;

            stmt = db.prepare("SELECT id FROM veranstaltung WHERE evalid=? AND dozentid=?");
            stmt.setInt(1, evaluation.getId().intValue());
            stmt.setInt(2, lecturer.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            courses = readCourses(rs);
            // The first statement is closed before the variable is reused; the finally block only
            // closes the last one prepared.
            db.close(stmt);

            stmt = db.prepare(
                    "SELECT v.id AS id FROM veranstaltung v, istdozent i WHERE i.personid=? AND v.evalid=? AND i.veranstaltungid=v.id");
            stmt.setInt(1, lecturer.getId().intValue());
            stmt.setInt(2, evaluation.getId().intValue());
            courses.addAll(readCourseIds(stmt.executeQuery(), "id"));

            if (deep) {
                db.close(stmt);

                stmt = db.prepare(
                        "SELECT v.id AS id FROM veranstaltung v, isttutor i WHERE i.tutorid=? AND v.evalid=? AND i.veranstaltungid=v.id");
                stmt.setInt(1, lecturer.getId().intValue());
                stmt.setInt(2, evaluation.getId().intValue());
                courses.addAll(readCourseIds(stmt.executeQuery(), "id"));
            }

            return courses;
        }
        finally {
            db.close(stmt);
        }
    }

    public static List findByFreeField(Evaluation evaluation, int num, String data) {
        // The number is concatenated into the column name, so only 1 to 5 are accepted here.
        if (num <= 0 || num > 5) throw new IllegalArgumentException("unknown free " + num);
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT id FROM veranstaltung WHERE evalid=? AND free" + num + "=?");

            stmt.setInt(1, evaluation.getId().intValue());
            stmt.setString(2, data);

            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * Courses of any evaluation that are linked into the given one and confirmed (confirmed=1),
     * grouped by owning evaluation and then by name.
     */
    public static List findLinkedConfirmed(Evaluation linked) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT id FROM veranstaltung, linkedvas" + " WHERE  " +
                              "linkedvas.evaluationid=? AND linkedvas.veranstaltungid=veranstaltung.id " +
                              "AND linkedvas.confirmed=1 ORDER BY veranstaltung.evalid,veranstaltung.name");
            stmt.setInt(1, linked.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * The other direction from findUnconfirmed: for courses owned by this evaluation, each
     * unconfirmed link yields a pair of the course and the evaluation it is linked into.
     */
    public static Vector findUnconfirmedLinks(Evaluation evaluation) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare(
                    "SELECT veranstaltung.id AS vlid, linkedvas.evaluationid AS evalid FROM veranstaltung, linkedvas "
                    + "WHERE linkedvas.veranstaltungid=veranstaltung.id AND veranstaltung.evalid=? AND linkedvas.confirmed=0 ORDER BY veranstaltung.name");
            stmt.setInt(1, evaluation.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            Vector result = new Vector();
            while (rs.next()) {
                int vlId = rs.getIntByName("vlid");
                int evalId = rs.getIntByName("evalid");

                Course2 course = findById(vlId);
                Evaluation source = Evaluation.getById(evalId);
                result.add(new CourseQuestionnairePair(course, source));
            }
            return result;
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * Courses of any evaluation whose link into this evaluation is still unconfirmed
     * (confirmed=0), ordered by name.
     */
    public static List findUnconfirmed(Evaluation evaluation) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = db.prepare("SELECT id FROM veranstaltung, linkedvas" + " WHERE " +
                              "linkedvas.evaluationid=? AND linkedvas.veranstaltungid=veranstaltung.id " +
                              "AND linkedvas.confirmed=0 ORDER BY NAME");
            stmt.setInt(1, evaluation.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * DISTINCT is needed because a course has one rawdatavl row per raw data record.
     */
    public static List findWithRawData(Evaluation evaluation) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare(
                    "SELECT DISTINCT veranstaltung.id FROM veranstaltung, rawdatavl WHERE evalid=? AND rawdatavl" +
                    ".veranstaltungid=veranstaltung" + ".id");

            stmt.setInt(1, evaluation.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();

            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * Courses that get the catalog through their type's default catalogs or through a direct
     * assignment, across all evaluations; UNION drops courses that match both ways.
     */
    private static List readByCatalog(QuestionCatalog2 catalog) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = db.prepare("(SELECT v.id FROM veranstaltung v, defaultcatalog dc " +
                              "WHERE v.typ=dc.vatyp AND dc.fragenkatalog=?) UNION " +
                              "(SELECT v.id FROM veranstaltung v, vatokatalog vtk " +
                              "WHERE vtk.veranstaltungid=v.id AND vtk.fragenkatalog=?)");

            stmt.setInt(1, catalog.getId().intValue());
            stmt.setInt(2, catalog.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * Only direct assignments count here, unlike readByCatalog, which also follows the course
     * type's default catalogs.
     */
    public static List findByCatalog(QuestionCatalog2 catalog) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT v.id FROM veranstaltung v, vatokatalog vtk WHERE vtk.veranstaltungid=v.id AND vtk" +
                              ".fragenkatalog=?");

            stmt.setInt(1, catalog.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * Stops at the first course whose current type is RUN; each check may read the date from the
     * database, so long lists mean many queries.
     */
    public static boolean hasRunningCourse(QuestionCatalog2 catalog) {
        List list = readByCatalog(catalog);

        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Course2 course = (Course2) it.next();

            if (course.getCurrentType() == EvaluationType.RUN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Courses of every evaluation of the subject, not just the current one.
     */
    public static List findBySubject(Subject subject) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = db.prepare("SELECT v.id FROM veranstaltung v, evaluation WHERE " +
                              "evaluation.fachid=? AND v.evalid=evaluation.id");

            stmt.setInt(1, subject.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();

            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    public static List findByType(Evaluation evaluation, CourseType ct) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT id FROM veranstaltung WHERE evalid=? AND typ=? ORDER BY NAME");

            stmt.setInt(1, evaluation.getId().intValue());
            stmt.setInt(2, ct.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    public static List findByCategory(Evaluation evaluation, Category cat) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT id FROM veranstaltung WHERE evalid=? AND categoryid=? ORDER BY NAME");

            stmt.setInt(1, evaluation.getId().intValue());
            stmt.setInt(2, cat.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    @Override
    final List getChildren() {
        return loaders;
    }

    /**
     * Binds 21 parameters in the order of the column list, with the id last for the WHERE clause;
     * adding a column means renumbering everything after it. evalid is not in the list, so the
     * evaluation of a course never changes through a save.
     */
    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper stmt = db.prepare(
                "UPDATE veranstaltung SET NAME=?, kvvid=?, categoryid=?, resultpublic=?, dozentid=?, webboxid=?," +
                " typ=?, participants=?, free1=?, free2=?, free3=?, free4=?, free5=?, free6=?, free7=?, free8=?," +
                " free9=?, free10=?, onlinerunstatus=?, pqsid=? WHERE id=?");
        stmt.setString(1, getName());
        stmt.setString(2, getKvvId());
        // The survey of the file editions has no category and no lecturer: both are stored as NULL.
        if (getCategory() == null) {
            stmt.setNull(3, Types.INTEGER);
        }
        else {
            stmt.setInt(3, getCategory().getId().intValue());
        }
        // getResultsPublic answers TRUE without reading data when the results-public feature is
        // off, so a save then writes true.
        stmt.setBoolean(4, getResultsPublic().booleanValue());
        if (getLecturer() == null) {
            stmt.setNull(5, Types.INTEGER);
        }
        else {
            stmt.setInt(5, getLecturer().getId().intValue());
        }
        if (getWebBox() == null) {
            // A missing web box is written as an integer NULL.
            stmt.setNull(6, Types.INTEGER);
        }
        else {
            stmt.setInt(6, getWebBox().getId().intValue());
        }

        // The null course type is stored as NULL, not as an id.
        if (getCourseType().equals(CourseType.NULL_TYPE)) {
            stmt.setNull(7, Types.INTEGER);
        }
        else {
            stmt.setInt(7, getCourseType().getId().intValue());
        }
        // All ten free fields are written below, while findByFreeField and listDistinctFreeValues
        // only accept 1 to 5.
        stmt.setInt(8, getParticipants());

        stmt.setOptionalString(9, getFreeField(1));
        stmt.setOptionalString(10, getFreeField(2));
        stmt.setOptionalString(11, getFreeField(3));
        stmt.setOptionalString(12, getFreeField(4));
        stmt.setOptionalString(13, getFreeField(5));
        stmt.setOptionalString(14, getFreeField(6));
        stmt.setOptionalString(15, getFreeField(7));
        stmt.setOptionalString(16, getFreeField(8));
        stmt.setOptionalString(17, getFreeField(9));
        stmt.setOptionalString(18, getFreeField(10));

        EvaluationPhase runStatus = getRunStatus();
        EvaluationType linked;
        // A phase whose state is null is written as NULL; otherwise
        // the state's code is stored.
        if ((linked = runStatus.linkedState) == null) {
            stmt.setNull(19, Types.SMALLINT);
        }
        else {
            stmt.setInt(19, linked.code);
        }
        // The override is stored by its id in pqsid; readRow reads it back with
        // ListItem2.loadById.
        if (getSettingOverride() == null) {
            stmt.setNull(20, Types.INTEGER);
        }
        else {
            stmt.setInt(20, getSettingOverride().id.intValue());
        }

        stmt.setInt(21, getId().intValue());

        return stmt;
    }

    @Override
    final String getTableName() {
        return "veranstaltung";
    }

    @Override
    final void clearId() {
        data.id = null;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {
        Integer category_id = rs.getInteger("categoryid");
        Integer webboxId = (Integer) rs.getObjectByName("webboxid");

        this.data.kvvId = rs.getStringByName("kvvid");
        this.data.resultsPublic = rs.getBooleanByName("resultpublic");
        this.data.name = rs.getStringByName("name");
        this.data.evaluation = Evaluation.getById(rs.getIntByName("evalid"));
        // A NULL dozentid gives a null lecturer instead of a lookup, which is why Info.isAnonymous
        // and getLecturerNames test for null.
        this.data.lecturer = rs.getInteger("dozentid") == null ? null : Person.findById(rs.getIntByName("dozentid"));
        this.data.category = Category.get(category_id);
        this.data.webBox = BoxFactory.get(webboxId);

        Integer pqsId;
        // The override is only assigned when pqsid is not NULL; a NULL column leaves the field as
        // it was.
        if ((pqsId = rs.getInteger("pqsid")) != null) {
            this.data.settingOverride = ListItem2.loadById(this.data.evaluation, pqsId.intValue());
        }

        this.data.courseType = CourseType.get((Integer) rs.getObjectByName("typ"));
        this.data.participants = rs.getIntByName("participants");
        // Free-field text passes through Stuff.normalize on the way in.
        this.data.free1 = Stuff.normalize(rs.getStringByName("free1"));
        this.data.free2 = Stuff.normalize(rs.getStringByName("free2"));
        this.data.free3 = Stuff.normalize(rs.getStringByName("free3"));
        this.data.free4 = Stuff.normalize(rs.getStringByName("free4"));
        this.data.free5 = Stuff.normalize(rs.getStringByName("free5"));
        this.data.free6 = Stuff.normalize(rs.getStringByName("free6"));
        this.data.free7 = Stuff.normalize(rs.getStringByName("free7"));
        this.data.free8 = Stuff.normalize(rs.getStringByName("free8"));
        this.data.free9 = Stuff.normalize(rs.getStringByName("free9"));
        this.data.free10 = Stuff.normalize(rs.getStringByName("free10"));

        Integer statusId = null;

        // The status column is read as an object first so that NULL reaches fromLinkedId as null
        // rather than as 0.
        if (rs.getObjectByName("onlinerunstatus") != null) {
            statusId = rs.getIntByName("onlinerunstatus");
        }

        this.data.runStatus = EvaluationPhase.fromLinkedId(statusId);
    }

    /**
     * Only rows whose membership changes have their statistics invalidated, and only after the new
     * assignments are set. Example: current {A, B} and new {B, C} give updates [A, C], and B's
     * statistics are kept.
     */
    public final void setDegrees(List assignments) {
        List updates = new ArrayList();

        List currentAssignments = degrees.getAssignments();
        for (DegreeRow row : (List<DegreeRow>) currentAssignments) {
            if (!assignments.contains(row)) {
                updates.add(row);
            }
        }
        for (DegreeRow row : (List<DegreeRow>) assignments) {
            if (!currentAssignments.contains(row)) {
                updates.add(row);
            }
        }

        degrees.setAssignments(assignments);

        for (DegreeRow row : (List<DegreeRow>) updates) {
            row.stats.invalidate();
        }
    }

    public final void addCatalogs(List catalogs) {
        questionCatalogs.addEntries(catalogs);
    }

    public final void addLecturer(Person person) {
        lecturers.add(person);
    }

    public final void removeLecturer(Person person) {
        lecturers.remove(person);
    }

    public final void addLecturers(Collection perons) {
        lecturers.addAll(perons);
    }

    public final void removeCatalogs(List catalogs) {
        questionCatalogs.removeEntries(catalogs);
    }

    public final void replaceCatalogs(List newCatalogs) {
        questionCatalogs.replaceEntries(newCatalogs);
    }

    /**
     * Maps each EvaluationSource value to its statistics count; a value outside the five cases
     * throws IllegalArgumentException, and a null kind throws NullPointerException from the
     * switch.
     */
    public final int countFor(EvaluationSource kind) {
        switch (kind) {
            case ALL:
                return statistics.countAll();
            case ONLINE:
                return statistics.countOnline();
            case PENDING:
                return statistics.countPending();
            case PAPER:
                return statistics.countPaper();
            case STRAY_PAPER:
                return statistics.countStrayPaper();
        }
        throw new IllegalArgumentException();
    }

    public final boolean hasContent(Language lang) {
        return texts.hasContent(lang);
    }

    /**
     * Counts answers for one person; direct is passed through to the statistics unchanged.
     */
    public final int countAnswers(Person doz, boolean direct) {
        return statistics.countFor(doz, direct);
    }

    /**
     * Drops the counts and the answer list, then resets state2 of every catalog the course uses,
     * both the type's and its own.
     */
    public final void resetCaches() {
        statistics.invalidate();
        answerList.invalidate();

        Vector catalogs = getAllQuestionCatalogs();

        for (QuestionCatalog2 catalog : (Vector<QuestionCatalog2>) catalogs) {
            catalog.state2.reset();
        }
    }

    /**
     * The last two calls clear static caches, so they affect every course, not only this one.
     */
    public final void clearCaches() {
        texts.reset();
        dateLookup.reset();
        ParticipantRecord.clearCache();
        QuestionnaireStampField.clearCache();
    }

    //--------------- Get-Methods

    public final Person getLecturer() {
        // Each data getter calls ensureLoaded first, so the row is read on first access.
        ensureLoaded();
        return data.lecturer;
    }

    /**
     * With no addressee, or the addressee being the main lecturer, the main lecturer comes first
     * and the additional ones follow in stored order. Otherwise the addressee comes first and
     * everyone else follows in Person's natural order. Example: main L, additional [B, A],
     * addressee B gives B, then A and L sorted.
     */
    public final String formatAddressee(Person addressee) {
        Person lecturer = getLecturer();

        if (addressee == null || lecturer.equals(addressee)) {
            StringBuilder lecturers = new StringBuilder(lecturer.getDisplayName());

            if (additionalLecturers.getPersons().size() > 0) {
                lecturers.append(", ");
                lecturers.append(Stuff.join(additionalLecturers.getPersons().asList(), 0, "{0}", ", ", ", ", false,
                                            Person.NAME_FORMAT));
            }

            return lecturers.toString();
        }

        List toReorder = additionalLecturers.getPersons().asList();
        toReorder.add(lecturer);

        // If the addressee is not among the lecturers, an error is logged but the addressee is
        // still put first.
        if (!toReorder.remove(addressee)) {
            logger.error("Could not find addressee in doz list. Really strange.");
        }

        Collections.sort(toReorder);
        toReorder.add(0, addressee);

        return Stuff.join(toReorder, 0, "{0}", ", ", ", ", false, Person.NAME_FORMAT);
    }

    public final Category getCategory() {
        ensureLoaded();
        return data.category;
    }

    /**
     * Flattens every question of every catalog in the order getAllQuestionCatalogs returns them;
     * within a catalog by index 0 to getQuestionCount() - 1.
     */
    @Deprecated
    public final Vector getQuestionsFlat() {
        Vector questions = new Vector();

        Vector catalogs = getAllQuestionCatalogs();

        for (QuestionCatalog2 catalog : (Vector<QuestionCatalog2>) catalogs) {
            for (int i = 0; i < catalog.getQuestionCount(); i++) {
                questions.add(catalog.getQuestion(i));
            }
        }

        return questions;
    }

    /**
     * Only the catalogs assigned directly to the course, not those coming from its type.
     */
    public final ArrayList getQuestionCatalogs() {
        return questionCatalogs.getCatalog().allItems();
    }

    /**
     * The type's catalogs come first, then the course's own ones not already present, so a catalog
     * assigned both ways appears once, in the type's position.
     */
    public final Vector getAllQuestionCatalogs() {
        Vector catalogs = new Vector();

        catalogs.addAll(getCourseType().getCatalogs());

        for (QuestionCatalog2 catalog : (ArrayList<QuestionCatalog2>) getQuestionCatalogs()) {
            if (!catalogs.contains(catalog)) {
                catalogs.add(catalog);
            }
        }

        return catalogs;
    }

    public final Integer getId() {
        ensureLoaded();
        return data.id;
    }

    public final String getKvvId() {
        ensureLoaded();
        return data.kvvId;
    }

    /**
     * Keeps only the digits and reads them as one number. Example: "WS-12/34" gives 1234; a blank
     * id gives 0, and "abc" gives an empty digit string, which fails to parse and also gives 0.
     */
    public final BigInteger getNumericKvvId() {
        String s = getKvvId().trim();

        if (s.isEmpty()) return BigInteger.ZERO;

        StringBuffer onlyDigits = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                onlyDigits.append(c);
            }
        }

        try {
            return new BigInteger(onlyDigits.toString());
        }
        catch (NumberFormatException fe) {
            return BigInteger.ZERO;
        }
    }

    public final String getName() {
        ensureLoaded();
        return data.name;
    }

    /**
     * Numbers 1 to 10 return the stored field, which can be null; any other number returns ""
     * rather than throwing.
     */
    public final String getFreeField(final int num) {
        ensureLoaded();

        if (num == 1) return data.free1;
        if (num == 2) return data.free2;
        if (num == 3) return data.free3;
        if (num == 4) return data.free4;
        if (num == 5) return data.free5;
        if (num == 6) return data.free6;
        if (num == 7) return data.free7;
        if (num == 8) return data.free8;
        if (num == 9) return data.free9;
        if (num == 10) return data.free10;

        return "";
    }

    /**
     * Returns TRUE without loading the row when the feature is off.
     */
    public final Boolean getResultsPublic() {
        if (!AppContext.isResultsPublicEnabled()) return Boolean.TRUE;
        ensureLoaded();
        return data.resultsPublic;
    }

    //--------------- Set-Methods
    public final CourseType getCourseType() {
        ensureLoaded();
        return data.courseType;
    }

    /**
     * The old type is read before data changes; both types' statistics are invalidated because the
     * course moves from one to the other.
     */
    public final void setCourseType(CourseType newType) {
        ensureLoaded();
        CourseType old = getCourseType();

        data.courseType = newType;

        old.stats.invalidate();
        newType.stats.invalidate();

        setModified2();
    }

    /**
     * getAttribute gives "" for a missing key, so an unset value falls back to FROM_EVAL.
     */
    public final Permission getPaperQuestMode() {
        String val = getAttribute(AttributeKey.PAPERQUEST_PER_LMS_ALLOWED);
        if (val.isEmpty()) {
            return Permission.FROM_EVAL;
        }
        else {
            return Permission.fromDbValue(val);
        }
    }

    public final EvaluationPhase getRunStatus() {
        ensureLoaded();
        return data.runStatus;
    }

    /**
     * A null phase is stored as GET_FROM_EVAL, so this setter never puts null into data.
     */
    public final void setRunStatus(EvaluationPhase runStatus) {
        ensureLoaded();
        if (runStatus != null) {
            data.runStatus = runStatus;
        }
        else {
            data.runStatus = EvaluationPhase.GET_FROM_EVAL;
        }
        setModified2();
    }

    /**
     * Online dates win: when both are set the type is RUN inside the period, bounds included, and
     * ANALYZE outside it. With only one date set, the run status decides. GET_FROM_EVAL or null
     * defers to the evaluation, where OFFLINE means ANALYZE; any other phase returns its
     * linkedState.
     */
    public final EvaluationType getCurrentType() {
        Date start = getOnlineStart();
        Date finish = getOnlineFinish();

        if (start != null && finish != null) {
            // The database's date is used; when it returns null, the local clock is used and an
            // error is logged.
            Date now = Course2.db.currentDate();
            if (now == null) {
                logger.error("Could not get date from database. Using system date.");
                now = new Date();
            }

            if (now.compareTo(start) >= 0 && now.compareTo(finish) <= 0) {
                return EvaluationType.RUN;
            }
            else {
                return EvaluationType.ANALYZE;
            }
        }

        EvaluationPhase rs = getRunStatus();
        if (rs == null || rs == EvaluationPhase.GET_FROM_EVAL) {
            if (getEvaluation().getOnlineStatus() == OnlineStatus.OFFLINE) {
                return EvaluationType.ANALYZE;
            }
            else {
                return getEvaluation().getEvaluationType();
            }
        }

        return rs.linkedState;
    }

    public final int getParticipants() {
        ensureLoaded();
        return data.participants;
    }

    /**
     * After the change, the statistics of every degree row, of the category when there is one, and
     * of the course type are invalidated.
     */
    public final void setParticipants(int num) {
        ensureLoaded();
        data.participants = num;
        setModified2();

        for (DegreeRow row : (List<DegreeRow>) degrees.getAssignments()) {
            row.stats.invalidate();
        }

        if (getCategory() != null) {
            getCategory().stats.invalidate();
        }
        getCourseType().stats.invalidate();
    }

    public final CourseSpec getCourseSpec() {
        ensureLoaded();
        return data;
    }

    /**
     * Decides only by the tutor count, not by getParticipants.
     */
    public final boolean hasParticipants() {
        if (getTutorCount() > 0) return true;

        return false;
    }

    //--------------- Dependent Get-Methods

    public final List getTutors() {
        return lecturers.getPersons().asList();
    }

    public final int getTutorCount() {
        return lecturers.getPersons().size();
    }

    public final Evaluation getEvaluation() {
        ensureLoaded();
        return data.evaluation;
    }

    public final BoxFactory getWebBox() {
        ensureLoaded();
        return data.webBox;
    }

    /**
     * A person who becomes the main lecturer is taken out of the additional list, so nobody is
     * listed in both roles.
     */
    public final void setLecturer(Person lecturer) {
        ensureLoaded();
        data.lecturer = lecturer;

        if (getAdditionalLecturers().contains(lecturer)) {
            List rest = new ArrayList(getAdditionalLecturers());
            rest.remove(lecturer);
            setAdditionalDozenten(rest);
        }

        setModified2();
    }

    /**
     * The old category is read before the change; both the old and the new category's statistics
     * are invalidated.
     */
    public final void setCategory(Category cat) {
        ensureLoaded();
        Category old = getCategory();

        data.category = cat;

        old.stats.invalidate();
        getCategory().stats.invalidate();

        setModified2();
    }

    public final void setKvvId(String kvvId) {
        ensureLoaded();
        data.kvvId = kvvId;
        setModified2();
    }

    public final void setName(String name) {
        ensureLoaded();
        data.name = name;
        setModified2();
    }

    /**
     * The parameter named data shadows the field, which is why each branch writes through
     * this.data. A number outside 1 to 10 changes nothing but still marks the course modified.
     */
    public final void setFreeField(final int num, final String data) {
        ensureLoaded();

        if (num == 1)
            this.data.free1 = data;
        else if (num == 2)
            this.data.free2 = data;
        else if (num == 3)
            this.data.free3 = data;
        else if (num == 4)
            this.data.free4 = data;
        else if (num == 5)
            this.data.free5 = data;
        else if (num == 6)
            this.data.free6 = data;
        else if (num == 7)
            this.data.free7 = data;
        else if (num == 8)
            this.data.free8 = data;
        else if (num == 9)
            this.data.free9 = data;
        else if (num == 10) this.data.free10 = data;

        setModified2();
    }

    public final void setResultsPublic(boolean resultsPublic) {
        ensureLoaded();
        data.resultsPublic = resultsPublic;
        setModified2();
    }

    public final void setWebBox(BoxFactory webBox) {
        ensureLoaded();
        data.webBox = webBox;
        setModified2();
    }

    //--------------- Additional Methods

    public final int compareWith(Course2 other) {
        if (other == null || other.getId() == null) return -1;

        int nameCompare = Messages.compareLowercased(getName(), other.getName());

        if (nameCompare == 0) {
            return (int) Math.signum(getId().intValue() - other.getId().intValue());
        }
        else {
            return nameCompare;
        }
    }

    @Override
    public String toString() {
        if (Initializer.hidesLecturerNames()) return getName();
        return getName() + " (" + getLecturer().getShortName() + ")";
    }

    // DeletionHandler

    @Override
    public final boolean canDelete() {
        return deleter.isDeletable();
    }

    /**
     * Built once and shared; the limit clause is read on first use only. Each of the six queries
     * takes the course id as its single parameter. Synchronisation keeps two first callers from
     * building the array twice.
     */
    static synchronized String[] getStatements() {
        if (statements == null) {
            String suffix = Initializer.getDbmsSettings().limitClause();
            statements = new String[] {"SELECT * FROM rawdata, rawdatavl " +
                                       "WHERE rawdata.id = rawdatavl.id AND rawdatavl.veranstaltungid=? " + suffix,
                                       "SELECT * FROM rawdatavl " + "WHERE veranstaltungid=? " + suffix,
                                       "SELECT * FROM kommentar " + "WHERE veranstaltungid=? " + suffix,
                                       "SELECT * FROM pendingquestionnaire " + "WHERE veranstaltungid=? " + suffix,
                                       "SELECT * FROM imagecomment " + "WHERE veranstaltungid=? " + suffix,
                                       "SELECT * FROM questionnare " + "WHERE veranstaltungid=? " + suffix};
        }
        return statements;
    }

    @Override
    public final void delete() {
        deleter.delete();
    }

    /**
     * Copies a spec onto the course through the setters, so each change is marked and invalidates
     * the statistics as those setters do.
     */
    public final void applySpec(CourseSpec other) {
        setKvvId(other.kvvId);
        setResultsPublic(other.resultsPublic);
        setName(other.name);

        Person prevLecturer = getLecturer();
        // Compared before setLecturer runs, while the previous lecturer is still available.
        boolean lecturerChange = !prevLecturer.equals(other.lecturer);
        setLecturer(other.lecturer);

        // Category and type are resolved again by id through their own lookups; other.category
        // must be non-null here.
        setCategory(Category.get(other.category.getIdentity().id));
        setWebBox(other.webBox);
        setCourseType(CourseType.get(other.getCourseTypeRef().id));
        setParticipants(other.participants);
        setRunStatus(other.runStatus);

        // Only the first Initializer.countVeranstaltungFreeNames() free fields are copied; higher fields keep
        // their current values.
        for (int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++) {
            setFreeField(i, other.getFreeField(i));
        }

        // writeChanges runs before the reassign task, so the task sees the new lecturer.
        writeChanges();

        if (lecturerChange) {
            // The ids are taken from the lecturers themselves; the task then moves the old
            // person's entries in this course to the new one.
            int newId = other.lecturer.getId();
            int oldId = prevLecturer.getId();

            ActionRunner.run(new ReassignLecturerTask(this, newId, oldId));
        }
    }

    //--------------- Extra Methods Additional Lecturers

    public final void addAdditional(Collection lecturer) {
        additionalLecturers.addAll(lecturer);
    }

    public final List getAdditionalLecturers() {
        return additionalLecturers.getPersons().asList();
    }

    public final int countAdditional() {
        return additionalLecturers.getPersons().size();
    }

    //--------------- Extra Methods AccessControl

    public final boolean isEditableBy(Person person) {

        // Only the main or an additional lecturer qualifies. For a course that is not parallel per
        // person, any answers or pending questionnaires make it editable; otherwise the person
        // needs direct answers of their own.
        if (!(getLecturer().equals(person) || getAdditionalLecturers().contains(person))) {
            return false;
        }

        if (!ParallelCourseConfig.isPerPerson(this)) return hasAnyData();

        return countAnswers(person, true) > 0;
    }

    public final boolean hasAnswersFor(Person person) {
        return countAnswers(person, false) > 0;
    }

    public final boolean hasAnyAnswers() {
        return countFor(EvaluationSource.ALL) > 0;
    }

    /**
     * Pending questionnaires count as data too, so a course can have data without any answers.
     */
    public final boolean hasAnyData() {
        return countFor(EvaluationSource.ALL) > 0 || countFor(EvaluationSource.PENDING) > 0;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash code both rest on data, so two instances holding equal CourseSpecs are
        // equal.
        if (this == other) return true;
        if (!(other instanceof Course2)) return false;

        final Course2 course2 = (Course2) other;

        if (data != null ? !data.equals(course2.data) : course2.data != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (data != null ? data.hashCode() : 0);
    }

    /**
     * Uses the deprecated flat question list and stops at the first tutor question.
     */
    public final boolean hasTutorQuestion() {
        Vector questions = getQuestionsFlat();

        for (int i = 0; i < questions.size(); i++) {
            Question3 q = (Question3) questions.elementAt(i);
            if (q.isTutor()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Goes through getAttributeFor, so a language other than the canonical one is only accepted
     * when the key is longText.
     */
    public final String getSupplementalText(Language lang) {
        return getAttributeFor(AttributeKey.AUSWERTUNG_SUPPLEMENTAL_TEXT, lang);
    }

    public final void setSupplementalText(Language lang, String text) {
        setAttribute(AttributeKey.AUSWERTUNG_SUPPLEMENTAL_TEXT, lang, text);
    }

    /**
     * Missing gives false; otherwise Boolean.valueOf applies, so any text other than "true" in any
     * case reads as false.
     */
    public final boolean isIteratingDoz() {

        String val = getAttribute(AttributeKey.VOTERS_CHOOSE_ITERATING_DOZ);
        if (val.isEmpty()) {
            return false;
        }
        else {
            return Boolean.valueOf(val);
        }
    }

    public final void setIteratingDoz(boolean b) {
        setAttribute(AttributeKey.VOTERS_CHOOSE_ITERATING_DOZ, Boolean.toString(b));
    }

    /**
     * Reads in the canonical language; a longText key is logged as an error but still read.
     */
    public final String getAttribute(final AttributeKey id) {
        if (id.longText) {
            logger.error(id +
                         " is internationalizable, but getExtAtt called without language. Using canonical language to continue.");
        }

        return getAttribute(id, Language.CANONICAL_LANGUAGE, true);
    }

    /**
     * Liest einen Wert zu einem Schlüssel und einer Sprache.
     *
     * @param id   ID des Wertes.
     * @param lang Sprache des Wertes.
     *
     * @return leerer String wenn nicht vorhanden, der tatsächliche Wert sonst.
     */
    private String getAttributeFor(final AttributeKey id, final Language lang) {
        if (!id.longText && !Language.CANONICAL_LANGUAGE.equals(lang)) {
            throw new IllegalArgumentException(id + " is not internationalizable, but lang is " + lang);
        }

        return getAttribute(id, lang, true);
    }

    /**
     * Attributes are keyed by the key's code as a decimal string. A missing value gives "" when
     * emptyIsDefault is set and null otherwise; getCodeplanPrefix relies on the null to detect an
     * unset prefix.
     */
    public String getAttribute(final AttributeKey id, final Language lang, final boolean emptyIsDefault) {
        String result = attributes.getLocalized(String.valueOf(id.code), lang);

        if (result != null || !emptyIsDefault) return result;

        return "";
    }

    public final void deleteAttribute(final AttributeKey id) {
        if (id.longText) {
            logger.error(id +
                         " is internationalizable, but deleteExtAtt called without language. Using canonical language to continue.");
        }

        clearAttribute(id, Language.CANONICAL_LANGUAGE);
    }

    /**
     * Writing null through the store clears the value for that language only.
     */
    public void clearAttribute(final AttributeKey id, final Language lang) {
        if (!id.longText && !Language.CANONICAL_LANGUAGE.equals(lang)) {
            throw new IllegalArgumentException(id + " is not internationalizable, but lang is " + lang);
        }

        attributes.setValue(String.valueOf(id.code), lang, null);
    }

    /**
     * Same canonical fallback as the one-argument getAttribute.
     */
    public final void setAttribute(final AttributeKey id, final String value) {
        if (id.longText) {
            logger.error(id +
                         " is internationalizable, but deleteExtAtt called without language. Using canonical language to continue.");
        }

        setAttribute(id, Language.CANONICAL_LANGUAGE, value);
    }

    public void setAttribute(final AttributeKey id, final Language lang, final String value) {
        if (!id.longText && !Language.CANONICAL_LANGUAGE.equals(lang)) {
            throw new IllegalArgumentException(id + " is not internationalizable, but lang is " + lang);
        }

        // Empty text is stored as null, so setting "" clears the value; reads then give "" again,
        // or null without the empty default.
        String set = value;
        if (set != null && set.isEmpty()) {
            set = null;
        }

        attributes.setValue(String.valueOf(id.code), lang, set);
    }

    /**
     * Like readCourses, but the id column is named by the caller and the result is a Vector.
     */
    static Vector readCourseIds(ResultSetWrapper rs, @NonNls String idName) {
        Vector result = new Vector();

        while (rs.next()) {
            result.add(findById(rs.getIntByName(idName)));
        }

        return result;
    }

    @Override
    public final String getKey() {
        // Courses have no key of their own here; callers get null.
        return null;
    }

    public final Vector getLecturerListModel(ItemPolicy filter, Language language) {
        return new CourseLecturerListModel(this, filter, language).build();
    }

    public static int getFreeFieldCount() {
        return Initializer.getDbmsSettings().countRows(store.getTableName());
    }

    /**
     * The load task runs to the end before findAll queries the courses.
     */
    public static List loadCourses(Evaluation evaluation) {
        ActionRunner.run(new LoadCoursesTask(evaluation));
        return findAll(evaluation);
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * True when there are participants and the number of all answers does not exceed them.
     * Example: 20 participants and 15 answers give true, 25 answers give false, and 0 participants
     * always give false.
     */
    public final boolean isAllAnswered() {
        return getParticipants() > 0 && getParticipants() >= countFor(EvaluationSource.ALL);
    }

    /**
     * The same test for one person's answers; includeSchwein is passed as direct.
     */
    public final boolean reachedParticipation(Person doz, boolean includeSchwein) {
        return getParticipants() > 0 && getParticipants() >= countAnswers(doz, includeSchwein);
    }

    /**
     * -1 unless isAllAnswered holds, which also rules out dividing by zero. Example: 15 answers of
     * 20 give 75; 1 of 3 gives 33.3, rounded to 33.
     */
    public final int getResponseRate() {
        if (!isAllAnswered()) return -1;

        return (int) Math.round(100.0d * countFor(EvaluationSource.ALL) / getParticipants());
    }

    /**
     * Counts the person's answers with direct set to true. Example: 7 of 9 gives 77.8, rounded to
     * 78; -1 when reachedParticipation fails.
     */
    public final int getResponsePercent(Person doz, boolean includeLink) {
        if (!reachedParticipation(doz, true)) return -1;

        return (int) Math.round(100.0 * countAnswers(doz, true) / getParticipants());
    }

    public final Integer getQuestionnaireId(final Language lang) {
        Questionnaire questionnaire = texts.getQuestionnaire(lang);

        // Without a questionnaire the result is 0, not null; getFormCode checks the questionnaire
        // again to turn that into -1.
        if (questionnaire == null) return 0;

        return questionnaire.getId();
    }

    public final QuestionnaireType getQuestionnaireType(final Language language) {
        Questionnaire questionnaire = texts.getQuestionnaire(language);

        if (questionnaire == null) return null;

        return questionnaire.getType();
    }

    public final boolean hasQuestionnaireIn(Language language) {
        return texts.hasQuestionnaire(language);
    }

    /**
     * Keeps the catalogs, own and type's, whose hasActiveItem is true, in getAllQuestionCatalogs
     * order.
     */
    public final List getPersonCodeCategories() {
        List result = new ArrayList();

        final Vector catalogs = getAllQuestionCatalogs();

        for (QuestionCatalog2 catalog : (Vector<QuestionCatalog2>) catalogs) {
            if (catalog.hasActiveItem()) {
                result.add(catalog);
            }
        }

        return result;
    }

    /**
     * No message for zero or one catalog. Two catalogs give the two-catalog message; three or more
     * pass the first catalog alone plus a joined list of the rest, with or without the course
     * name.
     */
    public final String describePersonCodeProblem(boolean includeCourseName) {
        List cats = getPersonCodeCategories();

        if (cats.isEmpty() || cats.size() == 1) return null;

        if (cats.size() == 2) {
            if (includeCourseName) {
                return Messages.getDefaultMessage("survey.er.morethanonepersoncode.two.cats", cats.get(0), cats.get(1),
                                                  getName());
            }
            else {
                return Messages.getDefaultMessage("survey.er.morethanonepersoncode.two.cats.wosurvey", cats.get(0),
                                                  cats.get(1));
            }
        }

        // The join starts at index 1 because the first catalog is passed as its own argument.
        // Example: [A, B, C] gives A and the quoted B and C joined with the "and" separator.
        String catNames = Stuff.join(cats, 1, "\"{0}\"", ", ", Messages.getDefaultMessage("generic.enum.seperator.and"),
                                     true);

        if (includeCourseName) {
            return Messages.getDefaultMessage("survey.er.morethanonepersoncode.threeormore.cats", cats.get(0), catNames,
                                              getName());
        }
        else {
            return Messages.getDefaultMessage("survey.er.morethanonepersoncode.threeormore.cats.wosurvey", cats.get(0),
                                              catNames);
        }
    }

    /**
     * The capacity is sized a fifth above the course count for the extra pairs of parallel
     * courses. A course with parallel lecturers gives one pair per person of getAllPersons,
     * flagged true; any other gives one pair with its main lecturer, flagged false.
     */
    public static List toLecturerPairs(Collection courses) {
        ArrayList pairs = new ArrayList((int) (courses.size() * 1.2));

        for (Iterator it = courses.iterator(); it.hasNext(); ) {
            Course2 course2 = (Course2) it.next();

            if (ParallelCourseConfig.hasParallelLecturers(course2)) {
                Vector participants = course2.getAllPersons();

                for (int i = 0; i < participants.size(); i++) {
                    Person lecturer = (Person) participants.elementAt(i);

                    pairs.add(new CourseLecturerPair(course2, lecturer, true));

                }
            }
            else {
                pairs.add(new CourseLecturerPair(course2, course2.getLecturer(), false));
            }
        }

        return pairs;
    }

    /**
     * Same as toLecturerPairs, except that parallel tutors also lead to one pair per person of
     * getAllPersons.
     */
    public static List toPersonPairs(Collection courses) {
        ArrayList pairs = new ArrayList((int) (courses.size() * 1.2));

        for (Iterator it = courses.iterator(); it.hasNext(); ) {
            Course2 course2 = (Course2) it.next();

            if (ParallelCourseConfig.hasParallelTutors(course2) || ParallelCourseConfig.hasParallelLecturers(course2)) {
                Vector participants = course2.getAllPersons();

                for (int i = 0; i < participants.size(); i++) {
                    Person lecturer = (Person) participants.elementAt(i);

                    pairs.add(new CourseLecturerPair(course2, lecturer, true));
                }
            }
            else {
                pairs.add(new CourseLecturerPair(course2, course2.getLecturer(), false));
            }
        }

        return pairs;
    }

    public static List listDistinctFreeValues(Evaluation evaluation, final int num) {
        // The number is concatenated into the column name, so the same 1 to 5 guard as
        // findByFreeField applies.
        if (num <= 0 || num > 5) throw new IllegalArgumentException("unknown free " + num);

        PreparedStatementWrapper stmt = null;

        try {
            // DISTINCT keeps NULL as one value when any course has it, and with no ORDER BY the
            // order is up to the database.
            stmt = db.prepare("SELECT DISTINCT free" + num + " FROM veranstaltung WHERE evalid=?");
            stmt.setInt(1, evaluation.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            List inputFields = new ArrayList();
            while (rs.next()) {
                inputFields.add(rs.getString(1));
            }
            return inputFields;
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * The course that owns the canonical-language questionnaire; null when there is none.
     */
    public final Course2 getCanonicalCourse() {
        Questionnaire questionnaire = texts.getQuestionnaire(Language.CANONICAL_LANGUAGE);

        if (questionnaire == null) return null;

        return questionnaire.getCourse();
    }

    public static List getNonArchived() {
        return findByArchived(Boolean.FALSE);
    }

    public static List getArchived() {
        return findByArchived(Boolean.TRUE);
    }

    public static List getAll() {
        return findByArchived(null);
    }

    /**
     * Starts from the current evaluation's courses of the root subject's dummy type. null returns
     * them all; TRUE keeps those whose kvvid equals "archived" by collation, FALSE keeps the rest.
     */
    private static List findByArchived(Boolean archived) {
        Evaluation evaluation = AppContext.getCurrentEvaluation();

        List courses = findByType(evaluation, GenericQuestForm.getDummyQuestLookup(Subject.getRoot()));

        if (archived == null) return courses;

        // Removes through the iterator, which the ArrayList from readCourses supports.
        for (Iterator i = courses.iterator(); i.hasNext(); ) {
            Course2 course2 = (Course2) i.next();

            final boolean isArchived = Messages.equalsCollated(course2.getKvvId(), "archived");

            if (archived.booleanValue() != isArchived) {
                i.remove();
            }
        }

        return courses;
    }

    /**
     * Non-archived courses filtered by pendingStateFilter.
     */
    public static List getCourseListFiltered() {
        return pendingStateFilter.filter((Collection) findByArchived(Boolean.FALSE));
    }

    /**
     * Read without the empty default, so an unset prefix gives null rather than "".
     */
    public final String getCodeplanPrefix() {
        final Language lang = Language.CANONICAL_LANGUAGE;

        return getAttribute(AttributeKey.CODEPLAN_PREFIX, lang, false);
    }

    /**
     * Falls back to the prefix built from the id whenever none is stored.
     */
    public final String getCodeplanPrefixOrDefault() {
        String result = getCodeplanPrefix();

        if (result == null) return defaultCodeplanPrefix();

        return result;
    }

    /**
     * The value is trimmed; one equal to the default is stored as null, which clears the
     * attribute, so a later id-based default is used instead of a frozen copy.
     */
    public final void setCodeplanPrefix(String val) {
        val = val.trim();

        if (Messages.equalsCollated(val, defaultCodeplanPrefix())) val = null;

        setAttribute(AttributeKey.CODEPLAN_PREFIX, val);
    }

    @NonNls
    private String defaultCodeplanPrefix() {
        // "w", the formatted id, and "_", in that order.
        return "w" + Stuff.formatNumber(getId().intValue()) + "_";
    }

    /**
     * Only for surveys with several waves and different questionnaires. The first other course
     * that is running, has an online date, data or any questionnaire decides alone. Different
     * person-code catalog counts give diff when this course has exactly one, else same; equal
     * counts give null. Example: this 1, other 2 gives diff; this 2, other 1 gives same.
     */
    public static String resolveMultiWaveText(Course2 course, String diff, String same) {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        if (evaluation.getSurveyMode() != ModeInfo.MULTIPLE_WAVES_DIFFERENT_QUESTIONNAIRES) return null;

        List courses = Course2.findAll(evaluation);
        for (Iterator itc = courses.iterator(); itc.hasNext(); ) {
            Course2 course2 = (Course2) itc.next();

            if (course2.equals(course)) continue;

            if (course2.getCurrentType() == EvaluationType.RUN || course2.getOnlineStart() != null ||
                course2.getOnlineFinish() != null || course2.hasAnyData() || course2.texts.hasAnyQuestionnaire()) {

                List catalogs1 = course.getPersonCodeCategories();
                List catalogs2 = course2.getPersonCodeCategories();

                int numCat = catalogs1.size();

                if (numCat != catalogs2.size()) {
                    if (numCat == 1) {
                        return diff;
                    }
                    else {
                        return same;
                    }
                }
                else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Deletes the course's tokens in one transaction. The token store is only invalidated after a successful commit. On SQLException the error is
     * logged, passed to db.release, and not rethrown.
     */
    public final void deleteToken() {
        Connection conn = null;
        SQLException ex = null;
        try {
            // The token rows are written and committed on one connection; the store is invalidated
            // only after the commit succeeds.
            conn = db.getConnection(getClass());
            persistence.onSave(conn);
            conn.commit();
            persistence.invalidate();
        }
        catch (SQLException e) {
            logger.error(e);
            ex = e;
        }
        finally {
            db.release(conn, ex);
        }
    }

    /**
     * Languages of the course that have content, in list order. CANONICAL_LANGUAGE is appended at
     * the end whenever it has content, whether or not the loop already added it.
     */
    public final List getAvailableLanguages() {
        List result = new ArrayList();
        List possible = getLanguagesList();
        for (Iterator it = possible.iterator(); it.hasNext(); ) {
            Language language = (Language) it.next();
            if (hasContent(language)) {
                result.add(language);
            }
        }

        if (hasContent(Language.CANONICAL_LANGUAGE)) {
            result.add(Language.CANONICAL_LANGUAGE);
        }

        return result;
    }

    /**
     * An explicit override wins over the derived default.
     */
    public final ListItem2 getEffectiveSetting() {
        ListItem2 result;
        if ((result = getSettingOverride()) != null) return result;

        return getDefaultSetting();
    }

    /**
     * Tries, in order, the setting of a non-null course type, the first catalog's setting when its
     * kind is NORMAL, and finally the evaluation's NORMAL setting. Only the first catalog is
     * looked at.
     */
    public final ListItem2 getDefaultSetting() {
        final CourseType type = getCourseType();
        ListItem2 result;

        if (!type.equals(CourseType.NULL_TYPE)) {
            result = type.getSetting();

            if (result != null) return result;
        }

        Vector catalogs = getAllQuestionCatalogs();

        if (!catalogs.isEmpty()) {
            result = ((QuestionCatalog2) catalogs.get(0)).getPqs();

            if (result != null && result.getSettingType() == QuestionnaireKind2.NORMAL) return result;
        }

        return getEvaluation().getSetting(QuestionnaireKind2.NORMAL);
    }

    public final ListItem2 getSettingOverride() {
        ensureLoaded();
        return data.settingOverride;
    }

    public final void setSettingOverride(ListItem2 override) {
        ensureLoaded();
        data.settingOverride = override;
        setModified2();
    }

    /**
     * Runs the distribution check for SurveyProduct.KLAUS first, then deletes the attribute and
     * language rows before the course rows, on the caller's connection and without committing.
     */
    public static void clearAllTables(Connection conn) throws SQLException {
        Initializer.requireDistribution(new SurveyProduct[] { SurveyProduct.KLAUS });

        Statement stmt = conn.createStatement();
        try {
            stmt.executeUpdate("DELETE FROM vaatt");
            stmt.executeUpdate("DELETE FROM veranstaltunglanguages");
            stmt.executeUpdate("DELETE FROM veranstaltung");
        }
        finally {
            // The statement is closed even when a delete fails; the SQLException still reaches the
            // caller.
            stmt.close();
        }
    }

    /**
     * The main lecturer first, which can be null, then the additional lecturers in stored order.
     */
    public final Vector getAllPersons() {
        Vector result = new Vector();
        result.add(getLecturer());
        result.addAll(additionalLecturers.getPersons().asList());
        return result;
    }

    /**
     * Matches the STUDIP_VL_ID attribute and, when a semester id is given, also STUDIP_SEM_ID.
     * Exactly one match is returned; none or two and more give null, unlike findByStudIpName,
     * which throws on several.
     */
    public static Course2 findByStudipId(String studipSemId, String studipVlId) {
        List courses = findAllByAttribute(AttributeKey.STUDIP_VL_ID, studipVlId);
        Course2 result = null;

        for (Iterator it = courses.iterator(); it.hasNext(); ) {
            Course2 course2 = (Course2) it.next();

            if (studipSemId != null && !studipSemId.equals(course2.getAttribute(AttributeKey.STUDIP_SEM_ID))) continue;

            if (result != null) return null;
            result = course2;
        }

        return result;
    }

    /**
     * The first wave (lowest id) of the evaluation, whose catalogs later waves of a one-questionnaire
     * survey share; null when the evaluation has no course yet.
     */
    public static Course2 getBaseCourse(Evaluation evaluation) {
        // The course with the lowest id; findAll's name order does not matter here.
        Course2 base = null;
        for (Iterator it = findAll(evaluation).iterator(); it.hasNext(); ) {
            Course2 course = (Course2) it.next();
            if (base == null || course.getId().intValue() < base.getId().intValue()) {
                base = course;
            }
        }
        return base;
    }

    /**
     * Links this wave to its base wave: it takes over the base's question catalogs, which all waves
     * of one questionnaire share (see WaveSaveListener).
     */
    public final void setParent(Integer parentId) {
        // Nothing happens for a null id, an unknown id or the course itself; otherwise the
        // parent's own catalogs, not its type's, replace this course's.
        Course2 parent = parentId == null ? null : findById(parentId);
        if (parent != null && !parent.equals(this)) {
            replaceCatalogs(parent.getQuestionCatalogs());
        }
    }

    /**
     * Like findByStudipId, but several matching courses throw instead of giving null.
     */
    public static Course2 findByStudIpName(String studipSemId, String studipVlId) throws DuplicateKeyException {
        Course2 result = null;
        for (Iterator it = findAllByAttribute(AttributeKey.STUDIP_VL_ID, studipVlId).iterator(); it.hasNext(); ) {
            Course2 course = (Course2) it.next();
            if (studipSemId != null && !studipSemId.equals(course.getAttribute(AttributeKey.STUDIP_SEM_ID))) continue;
            if (result != null) {
                throw new DuplicateKeyException(AttributeKey.STUDIP_VL_ID + ": " + studipVlId);
            }
            result = course;
        }
        return result;
    }

    /**
     * The course with this Stud.IP course id one of whose persons carries this Stud.IP
     * person hash. No match gives null; several matches throw.
     */
    public static Course2 findByParts(String studipVlId, String lecturerHash) throws DuplicateKeyException {
        // A course matches when its main or an additional lecturer carries the hash as
        // STUDIP_HASH; the inner loop stops at the first such person. A second matching course
        // throws.
        Course2 result = null;
        for (Iterator it = findAllByAttribute(AttributeKey.STUDIP_VL_ID, studipVlId).iterator(); it.hasNext(); ) {
            Course2 course = (Course2) it.next();
            boolean found = false;
            for (Iterator persons = course.getAllPersons().iterator(); persons.hasNext() && !found; ) {
                Person person = (Person) persons.next();
                found = person != null && lecturerHash.equals(person.getAttribute(PersonIdType.STUDIP_HASH));
            }
            if (!found) continue;
            if (result != null) {
                throw new DuplicateKeyException(AttributeKey.STUDIP_VL_ID + ": " + studipVlId + "_" + lecturerHash);
            }
            result = course;
        }
        return result;
    }

    /**
     * One match returns it, none gives null, more than one throws.
     */
    public static Course2 findUnique(final AttributeKey id, String value) throws DuplicateKeyException {
        List courses = findAllByAttribute(id, value);

        if (courses.size() == 1) {
            return (Course2) courses.get(0);
        }
        else {
            if (courses.isEmpty()) {
                return null;
            }
            else {
                throw new DuplicateKeyException(id.toString() + ": " + value);
            }
        }
    }

    /**
     * Matches by key code and value in any language, across all evaluations; the key code is bound
     * as a string.
     */
    public static List findAllByAttribute(final AttributeKey id, String value) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = db.prepare("SELECT veranstaltung" + ".id " + "FROM veranstaltung,vaatt " + "WHERE vaatt.attid=? AND " +
                              "vaatt.id=veranstaltung.id AND att=?");

            stmt.setString(1, "" + id.code);
            stmt.setString(2, value);

            ResultSetWrapper rs = stmt.executeQuery();
            return readCourses(rs);
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * findAllByKvvId gives null for no match, so an empty list never reaches the size check; more
     * than one course throws. The search spans all evaluations.
     */
    public static Course2 findByKvvId(String kvvId) throws DuplicateKeyException {
        List courses = findAllByKvvId(kvvId);

        if (courses == null) return null;

        if (courses.size() == 1) {
            return (Course2) courses.get(0);
        }
        else {
            throw new DuplicateKeyException("KVV-Id: " + kvvId);
        }
    }

    /**
     * Returns null instead of an empty list when nothing matches; callers test for null.
     */
    public static List findAllByKvvId(String kvvId) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = Course2.db.prepare("SELECT id FROM veranstaltung WHERE kvvid=?");
            stmt.setString(1, kvvId);

            ResultSetWrapper rs = stmt.executeQuery();

            List courses = readCourses(rs);

            if (!courses.isEmpty()) return courses;
        }
        finally {
            Course2.db.close(stmt);
        }

        return null;
    }

    /**
     * Finds course by kvv-id and evaluation.
     *
     * @param kvvId id to look for
     * @param eval  evaluation to restrict course
     *
     * @return found course, or <code>null</code>
     */
    public static Course2 findByKvvIdAndEval(String kvvId, Evaluation eval) {
        // Returns the first matching row without checking for duplicates inside the evaluation.
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT id FROM veranstaltung WHERE kvvid=?" + " AND evalid=?");

            stmt.setString(1, kvvId);
            stmt.setInt(2, eval.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();

            if (!rs.next()) return null;

            return findById(rs.getInt(1));
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * True when a linkedvas row ties this course to the evaluation, confirmed or not.
     */
    public final boolean isLinkedTo(Evaluation eval) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = db.prepare("SELECT veranstaltungid FROM linkedvas" + " WHERE veranstaltungid=? AND evaluationid=?");

            stmt.setInt(1, getId().intValue());
            stmt.setInt(2, eval.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();

            return rs.next();
        }
        finally {
            db.close(stmt);
        }
    }

    public final void addScan(int imgGroup, int nr, String ext, Date date, File source, File scaled) {
        rawDataImporter.addScan(imgGroup, nr, ext, date, source, scaled);
    }

    public final ScanFile getScan(int imgGroup, int nr) {
        return rawDataImporter.getScan(imgGroup, nr);
    }

    /**
     * Runs the non-deep lecturer search in each evaluation of the current subject within the date
     * range and concatenates the results.
     */
    public static List findByLecturerInPeriod(Person lecturer, Date from, Date to) {
        List result = new ArrayList();

        Vector evaluations = Evaluation.getForDateRange(AppContext.getCurrentEvaluation().getSubject(), from, to);
        for (Iterator it = evaluations.iterator(); it.hasNext();) {
            Evaluation eval = (Evaluation) it.next();

            result.addAll(Course2.findByLecturer(eval, lecturer, false));
        }

        return result;
    }

    /**
     * 0 pages when the language has no questionnaire.
     */
    public final int getPageCount(Language language) {
        Questionnaire questionnaire = texts.getQuestionnaire(language);

        if (questionnaire == null) {
            return 0;
        }
        else {
            return questionnaire.getPageCount();
        }
    }

    /**
     * The print time is a millisecond value; no questionnaire gives null, which isPrinted reads as
     * not printed.
     */
    public final Date getPrintDate(Language language) {
        Questionnaire questionnaire = texts.getQuestionnaire(language);

        if (questionnaire == null) {
            return null;
        }
        else {
            return new Date(questionnaire.getPrintTime().longValue());
        }
    }

    /**
     * Parsed from the attribute text with Stuff.parseDate; setOnlineStart writes it with
     * Stuff.formatDate, so the two must use the same format.
     */
    public final Date getOnlineStart() {
        String rawData = getAttribute(AttributeKey.ONLINE_START_DATE);

        return Stuff.parseDate(rawData);
    }

    /**
     * A null date removes the attribute instead of storing empty text.
     */
    public final void setOnlineStart(Date date) {
        if (date != null) {
            String rawData = Stuff.formatDate(date);
            setAttribute(AttributeKey.ONLINE_START_DATE, rawData);
        }
        else {
            deleteAttribute(AttributeKey.ONLINE_START_DATE);
        }

    }

    public final Date getOnlineFinish() {
        String rawData = getAttribute(AttributeKey.ONLINE_FINISH_DATE);

        return Stuff.parseDate(rawData);
    }

    public final void setOnlineFinish(Date date) {
        if (date != null) {
            String rawData = Stuff.formatDate(date);
            setAttribute(AttributeKey.ONLINE_FINISH_DATE, rawData);
        }
        else {
            deleteAttribute(AttributeKey.ONLINE_FINISH_DATE);
        }

    }

    /**
     * Raw rating rows come first, then pending questionnaires, so the list mixes two kinds of
     * objects.
     */
    public final List getResultRows() {
        final List result = new ArrayList();

        for (Integer id : (Vector<Integer>) Rating.findRawIdsByCourse(this)) {
            result.add(Rating.findRawRow(id.intValue()));
        }

        for (Integer id : (List<Integer>) PendingQuestionnaireDao.getPendingIds(this)) {
            result.add(PendingQuestionnaireDao.getPendingQuestionnaire(id.intValue()));
        }

        return result;
    }

    public final Date getPrintedDate(ParticipantRecord part2) {
        return dateLookup.getPrintedDate(part2);
    }

    /**
     * With questionnaire translation off, the evaluation's languages are returned and the course's
     * own list is not read.
     */
    public final List getLanguagesList() {
        if (!Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            return getEvaluation().getLanguages();
        }

        return languageList.getLanguages();
    }

    public final void setLanguages(List languageList) {
        this.languageList.setLanguages(languageList);
    }

    /**
     * The course's languages in their own order, reduced to those complete in every catalog the
     * course uses.
     */
    public final List getCommonLanguages() {
        List result = new ArrayList(getLanguagesList());
        result.retainAll(QuestionCatalog2.intersectCompleteLanguages(getAllQuestionCatalogs()));

        return result;
    }

    /**
     * An empty collection gives an empty list and a single course gives its list unchanged. With
     * more, the intersection goes through a TreeSet, so the result is deduplicated and sorted by
     * Language's natural order. Example: [de, en] and [en, fr] give [en].
     */
    public static List commonLanguages(Collection courses) {
        if (courses.isEmpty()) {
            return new ArrayList();
        }

        Iterator it = courses.iterator();
        List first = ((Course2) it.next()).getCommonLanguages();
        if (!it.hasNext()) {
            return first;
        }

        SortedSet set = new TreeSet(first);
        while (it.hasNext()) {
            Course2 c2 = (Course2) it.next();
            set.retainAll(c2.getCommonLanguages());
        }

        return new ArrayList(set);
    }

    @Override
    public final Object getData() {
        return data.id;
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((Course2) o);
    }

    @Override
    public final Object format(String newName, ImportProgressListener listener) {
        listener.fireProgress(1, "Veranstaltung duplizieren", "Start...");

        // getName calls ensureLoaded, so the direct reads of data below see the loaded row.
        String name = Stuff.chooseName(newName, getName(), 100);

        listener.fireProgress(10, "Veranstaltung duplizieren", "Dupliziere Veranstaltung...");
        // copy of the data without id, web box and paper setting, under the new name
        CourseSpec copy = new CourseSpec();
        copy.kvvId = data.kvvId;
        copy.resultsPublic = data.resultsPublic;
        copy.name = name;
        copy.evaluation = data.evaluation;
        copy.lecturer = data.lecturer;
        copy.category = data.category;
        copy.courseType = data.courseType;
        copy.webBox = null;
        copy.participants = data.participants;
        copy.runStatus = data.runStatus;
        copy.free1 = data.free1;
        copy.free2 = data.free2;
        copy.free3 = data.free3;
        copy.free4 = data.free4;
        copy.free5 = data.free5;
        copy.free6 = data.free6;
        copy.free7 = data.free7;
        copy.free8 = data.free8;
        copy.free9 = data.free9;
        copy.free10 = data.free10;
        // create inserts the row and runs writeChanges, so the duplicate already exists when the
        // sub-stores below are filled. The web box is never carried over, and the paper setting
        // override is set further down.
        Course2 result = Course2.create(copy);

        // Only the progress text depends on the feature; the step itself is the same.
        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            listener.fireProgress(30, "Veranstaltung duplizieren", "Ordne ÜbungsgruppenleiterInnen zu...");
        }
        else {
            listener.fireProgress(30, "Veranstaltung duplizieren", "Dupliziere Veranstaltung...");
        }

        // Degree assignments are copied only when the degree feature is on.
        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
            listener.fireProgress(40, "Veranstaltung duplizieren", "Studiengänge");
            result.setDegrees(degrees.getAssignments());
        }

        // The tutors are copied through addLecturers, which adds them to the tutor store.
        result.addLecturers(getTutors());

        listener.fireProgress(50, "Veranstaltung duplizieren", "Ordne ZusatzdozentInnen zu...");
        result.addAdditional(getAdditionalLecturers());

        listener.fireProgress(70, "Veranstaltung duplizieren", "Ordne Fragenkataloge zu...");
        result.replaceCatalogs(getQuestionCatalogs());
        listener.fireProgress(90, "Veranstaltung duplizieren", "Setze Attribute...");
        // All attributes are copied first and then pruned by the loop below.
        result.attributes.copyFrom(attributes);

        // The keys kept on the duplicate; every key not in this list is cleared.
        List exc = Arrays.asList(AttributeKey.getDefaults());
        // The languages are taken from the source's attributes, so longText keys are cleared only
        // in languages the source actually uses.
        Set langs = attributes.getLanguages();

        // After the full attribute copy, every id not listed in AttributeKey.getDefaults is
        // cleared again on the duplicate, so only the listed ids survive duplication.
        // Internationalizable ids are cleared for each language that occurs on the source's
        // attributes; the others only in the canonical language.
        for (final AttributeKey id : AttributeKey.values()) {
            if (exc.contains(id)) continue;

            if (id.longText) {
                for (final Language language : (Set<Language>) langs) {
                    result.clearAttribute(id, language);
                }
            }
            else {
                result.deleteAttribute(id);
            }
        }

        // Replaces the evaluation languages that create set with the source course's own list.
        result.setLanguages(this.getLanguagesList());

        // The override is copied here because the CourseSpec copy leaves it out.
        result.setSettingOverride(getSettingOverride());

        listener.fireProgress(96, "Veranstaltung duplizieren", "Speichere Duplikat...");
        // A second save stores everything changed since create's own save.
        result.writeChanges();

        listener.fireProgress(99, "Veranstaltung duplizieren", "Fertig");

        return result;
    }

    // moves all entries of the old person in this course to the new person
    private void reassignPerson(int newId, int oldId, boolean tutor, boolean addDoz) {
        // Exactly one role can be moved per call. tutor moves isttutor rows and flag 1; addDoz
        // moves istdozent rows and flag 0; neither moves no role row but still uses flag 0.
        if (tutor && addDoz) {
            throw new IllegalArgumentException("Only one of tutor and addDoz may be set");
        }

        Connection conn = null;
        SQLException ex = null;
        try {
            conn = db.getConnection(getClass());
            int tutorFlag;
            if (tutor) {
                tutorFlag = 1;
                PreparedStatement stmt =
                        conn.prepareStatement("UPDATE isttutor SET tutorid=? WHERE veranstaltungid=? AND tutorid=?");
                stmt.setInt(1, newId);
                stmt.setInt(2, data.id);
                stmt.setInt(3, oldId);
                int updated = stmt.executeUpdate();
                logger.debug("reassign isttutor: updated " + updated + " rows");
            }
            else {
                if (addDoz) {
                    PreparedStatement stmt = conn.prepareStatement(
                            "UPDATE istdozent SET personid=? WHERE veranstaltungid=? AND personid=?");
                    stmt.setInt(1, newId);
                    stmt.setInt(2, data.id);
                    stmt.setInt(3, oldId);
                    int updated = stmt.executeUpdate();
                    logger.debug("reassign istdozent: updated " + updated + " rows");
                }
                tutorFlag = 0;
            }

            // Ratings move only where the rated question's tutor flag matches, so lecturer and
            // tutor answers of the same person are reassigned separately. tutorFlag is 0 or 1,
            // which is why it can be concatenated.
            PreparedStatement ratingStmt = conn.prepareStatement(
                    "UPDATE bewertung SET personid=? WHERE veranstaltungid=? AND personid=? AND (SELECT tutor FROM frage WHERE id=klickfrageid)=" +
                    tutorFlag);
            ratingStmt.setInt(1, newId);
            ratingStmt.setInt(2, data.id);
            ratingStmt.setInt(3, oldId);
            int ratingsUpdated = ratingStmt.executeUpdate();
            logger.debug("reassign person bewertung: updated " + ratingsUpdated + " rows");

            PreparedStatement rawPersonStmt = conn.prepareStatement(
                    "UPDATE rawdataperson SET personid=? WHERE id IN (SELECT id FROM rawdatavl WHERE veranstaltungid=?) AND istutor=" +
                    tutorFlag + " AND personid=?");
            rawPersonStmt.setInt(1, newId);
            rawPersonStmt.setInt(2, data.id);
            rawPersonStmt.setInt(3, oldId);
            int rawPersonsUpdated = rawPersonStmt.executeUpdate();
            logger.debug("reassign person rawdataperson: updated " + rawPersonsUpdated + " rows");

            PreparedStatement rawDataStmt = conn.prepareStatement(
                    "UPDATE rawdata SET personid=? WHERE id IN (SELECT id FROM rawdatavl WHERE veranstaltungid=?) AND personid=? AND (SELECT tutor FROM frage WHERE id=frageid)=" +
                    tutorFlag);
            rawDataStmt.setInt(1, newId);
            rawDataStmt.setInt(2, data.id);
            rawDataStmt.setInt(3, oldId);
            int rawDataUpdated = rawDataStmt.executeUpdate();
            logger.debug("reassign person rawdata: updated " + rawDataUpdated + " rows");

            PreparedStatement commentStmt = conn.prepareStatement(
                    "UPDATE kommentar SET person=? WHERE veranstaltungid=? AND person=? AND (SELECT tutor FROM frage WHERE id=frageid)=" +
                    tutorFlag);
            commentStmt.setInt(1, newId);
            commentStmt.setInt(2, data.id);
            commentStmt.setInt(3, oldId);
            int commentsUpdated = commentStmt.executeUpdate();
            logger.debug("reassign kommentar: updated " + commentsUpdated + " rows");

            PreparedStatement imageCommentStmt = conn.prepareStatement(
                    "UPDATE imagecomment SET person=? WHERE veranstaltungid=? AND person=? AND (SELECT tutor FROM frage WHERE id=frageid)=" +
                    tutorFlag);
            imageCommentStmt.setInt(1, newId);
            imageCommentStmt.setInt(2, data.id);
            imageCommentStmt.setInt(3, oldId);
            int imageCommentsUpdated = imageCommentStmt.executeUpdate();
            logger.debug("reassign imagecomment: updated " + imageCommentsUpdated + " rows");

            // One commit for all six updates; on SQLException nothing is committed, the error goes
            // to db.release and is not rethrown.
            conn.commit();
        }
        catch (SQLException e) {
            ex = e;
        }
        finally {
            db.release(conn, ex);
        }
    }

    /**
     * The course with this attribute value, or null when there is none.
     *
     * @throws DuplicateKeyException when more than one course has the value
     */
    public static Course2 findByAttribute(AttributeKey id, String value) throws DuplicateKeyException {
        return findUnique(id, value);
    }

    public final boolean hasTutors() {
        return getTutorCount() > 0;
    }

    public final boolean hasLanguage(Language language) {
        return getLanguagesList().contains(language);
    }

    public final boolean isPrinted(Language language) {
        return getPrintDate(language) != null;
    }

    /**
     * The languages of all the courses, each once, in the order they first occur.
     */
    public static List collectLanguages(List courses) {
        // A LinkedHashSet removes repeats while keeping the order of first occurrence.
        Set languages = new java.util.LinkedHashSet();
        for (Iterator it = courses.iterator(); it.hasNext(); ) {
            languages.addAll(((Course2) it.next()).getLanguagesList());
        }
        return new ArrayList(languages);
    }

    public final void setAdditionalDozenten(List persons) {
        additionalLecturers.setLecturers(persons);
    }

    public final void setTutors(List tutors) {
        lecturers.setTutors(tutors);
    }

    /**
     * A course that is no longer parallel evaluates all its lecturers together again; the mode of
     * a parallel course is set through ParallelCourseConfig.
     */
    public final void setParallel(boolean parallel) {
        if (!parallel) {
            // Only the non-parallel case is written here; true leaves the attribute unchanged.
            setAttribute(AttributeKey.PARALLEL_VERANST, ResultMode.ALL_DOZ_TOGETHER.code);
        }
    }

    /**
     * Whether the person is the main or an additional lecturer of the course.
     */
    public final boolean hasLecturer(Person person) {
        return getAllPersons().contains(person);
    }

    public final boolean hasTutor(Person person) {
        return getTutors().contains(person);
    }

    /** Transient mark of the import and selection lists; not stored. */
    public boolean selected;

    /**
     * Views bound to this course through inner classes; they hold no state of their own.
     */
    public final Info info = new Info();
    public final PrintState printing = new PrintState();
    /** The scans (raw data pages) of the course. */
    public final Scans scanFiles = new Scans();

    /** Courses without any assigned question catalog. */
    public static final CourseCheck catalogCheck = new CourseCheck() {
        public boolean accept(Object obj) {
            // Counts both the type's and the course's own catalogs.
            return ((Course2) obj).getAllQuestionCatalogs().isEmpty();
        }
    };

    /** Courses with a questionnaire printed in at least one language. */
    public static final CourseCheck printedCheck = new CourseCheck() {
        public boolean accept(Object obj) {
            return ((Course2) obj).printing.isPrinted();
        }
    };

    /** Courses printed in every one of their languages (and in at least one). */
    public static final CourseCheck allLanguagesPrintedCheck = new CourseCheck() {
        // A course with no languages is rejected, and so is one missing a questionnaire in any of
        // its languages.
        public boolean accept(Object obj) {
            Course2 course = (Course2) obj;
            List languages = course.getLanguagesList();
            for (Iterator it = languages.iterator(); it.hasNext(); ) {
                if (!course.texts.hasQuestionnaire((Language) it.next())) {
                    return false;
                }
            }
            return !languages.isEmpty();
        }
    };

    /** Courses that already have ratings. */
    public static final CourseCheck resultsCheck = new CourseCheck() {
        public boolean accept(Object obj) {
            return ((Course2) obj).hasAnyAnswers();
        }
    };

    public static final CourseCheck selectionFilter = new CourseCheck() {
        public boolean accept(Object obj) {
            // Delegates to coverSheetTypeFilter.
            return coverSheetTypeFilter.accept(obj);
        }
    };

    /** Courses with no question catalog to print, neither their own nor their type's (catalogCheck). */
    public static final CourseCheck CATEGORY_HELPER = catalogCheck;

    /**
     * A test on courses, with the list helpers the print, mail and reset dialogs use.
     */
    public abstract static class CourseCheck extends FormatHelper {
        public boolean hasItems(Collection c) {
            return c != null && !c.isEmpty();
        }

        /** The distinct names of the accepted courses, in order of appearance. */
        public List collectCategoryNames(Collection c) {
            // Collects course names of the accepted courses; the contains check makes it quadratic
            // in the number of courses.
            List names = new ArrayList();
            for (Iterator it = filterAccepted(c).iterator(); it.hasNext(); ) {
                String name = ((Course2) it.next()).getName();
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            return names;
        }
    }

    public final class Info {
        /** A course or participant without a person of its own is anonymous. */
        public boolean isAnonymous() {
            return getLecturer() == null;
        }

        public Integer getId() {
            return Course2.this.getId();
        }
    }

    /**
     * Every query of this view returns texts.hasAnyQuestionnaire().
     */
    public final class PrintState {
        /** True once a questionnaire of the course was printed (stored) in any language. */
        public boolean isPrinted() {
            return texts.hasAnyQuestionnaire();
        }

        public boolean isSet() {
            return isPrinted();
        }

        public boolean isPaper() {
            return isPrinted();
        }

        public boolean isGenerated() {
            return isPrinted();
        }

        public boolean isCreated() {
            return isPrinted();
        }

        public boolean isAvailable() {
            return isPrinted();
        }

        public boolean hasBeenPrinted() {
            return isPrinted();
        }

        /** A questionnaire (and so its id) is assigned once one was created. */
        public boolean isAssigned() {
            return isPrinted();
        }
    }

    /**
     * getFiles and getEntries return the same map from the scan store.
     */
    public final class Scans {
        public HashMap getFiles() {
            return rawDataImporter.getScans();
        }

        public HashMap getEntries() {
            return rawDataImporter.getScans();
        }

        public int count() {
            return rawDataImporter.countScans();
        }

        public boolean save() {
            return rawDataImporter.save();
        }
    }

    /** The course's data, which the page builders and name generators take. */
    public final CourseSpec getQuestionCatalog() {
        // Returns the live CourseSpec; unlike getCourseSpec it does not call ensureLoaded first.
        return data;
    }

    public final Answers answers = new Answers();

    public final class Answers {
        /** The number of all ratings (paper and online) of the course. */
        public int count() {
            return countFor(EvaluationSource.ALL);
        }
    }

    /** The questionnaire of the course when it is a cover sheet (canonical or default language), else null. */
    public final Questionnaire getCoverSheet() {
        // Looks in the canonical language first, then in the default language.
        Language[] languages = { Language.CANONICAL_LANGUAGE, Language.getDefaultLanguage() };
        for (Language language : languages) {
            Questionnaire questionnaire = texts.getQuestionnaire(language);
            if (questionnaire != null && questionnaire.getType() == QuestionnaireType.TYPE_COVER_SHEET) {
                return questionnaire;
            }
        }
        return null;
    }

    /** The web part's evaluation id: the course's own id. */
    public final Integer getEvaluationId() {
        return getId();
    }

    public final boolean hasCoverSheet(Language language) {
        Questionnaire questionnaire = texts.getQuestionnaire(language);
        return questionnaire != null && questionnaire.getType() == QuestionnaireType.TYPE_COVER_SHEET;
    }

    /** The Bogen-ID of the course's questionnaire in that language (the id printed on its sheets), or null. */
    public final String getCoverSheetName(Language language) {
        // The questionnaire id as text.
        Questionnaire questionnaire = texts.getQuestionnaire(language);
        if (questionnaire == null) {
            return null;
        }
        return String.valueOf(questionnaire.getId());
    }

    /** A key unique among the courses, usable as an anchor name. */
    public final String getSlug() {
        return String.valueOf(getId());
    }

    /** The persons (lecturers and tutors) that free-text comments of this course are about, by id. */
    public final List<Person> getFreeTextPersons() {
        List<Person> persons = new ArrayList<Person>();
        // Uses the get/return pair for this statement, and stops reading as soon as the statement
        // reports an exception; person ids that resolve to null are skipped.
        PreparedStatementWrapper ps = db.getPreparedStatement(
                "SELECT DISTINCT person FROM kommentar WHERE veranstaltungid=? AND person IS NOT NULL ORDER BY person");
        try {
            ps.setInt(1, getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            while (!ps.hasException() && rs.next()) {
                Person person = Person.findById(rs.getInt(1));
                if (person != null) {
                    persons.add(person);
                }
            }
        }
        finally {
            db.returnPreparedStatement(ps);
        }
        return persons;
    }

    /**
     * The number of free-text comments on the person: answers to lecturer questions when lecturerRel,
     * else to tutor questions.
     */
    public final int countFreeTexts(Person person, boolean lecturerRel) {
        // The question's tutor flag is 0 for lecturer questions and 1 for tutor questions; an
        // exception or an empty result gives 0.
        PreparedStatementWrapper ps = db.getPreparedStatement(
                "SELECT COUNT(*) FROM kommentar WHERE veranstaltungid=? AND person=? AND (SELECT tutor FROM frage WHERE id=frageid)=?");
        try {
            ps.setInt(1, getId().intValue());
            ps.setInt(2, person.getId().intValue());
            ps.setInt(3, lecturerRel ? 0 : 1);
            ResultSetWrapper rs = ps.executeQuery();
            return !ps.hasException() && rs.next() ? rs.getInt(1) : 0;
        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    /** The generic course the questionnaire of the course (canonical or default language) was made from, or null. */
    public final Course2 getGenericCourse() {
        // Same language order as getCoverSheet; the first questionnaire with a generic course
        // decides.
        Language[] languages = { Language.CANONICAL_LANGUAGE, Language.getDefaultLanguage() };
        for (Language language : languages) {
            Questionnaire questionnaire = texts.getQuestionnaire(language);
            if (questionnaire != null && questionnaire.getGenericId() != null) {
                return questionnaire.getGenericId();
            }
        }
        return null;
    }

    public static List getSortedCourses(Evaluation evaluation) {
        // Sorted with compareTo, so by lowercased name and then by id.
        List courses = new ArrayList(findAll(evaluation));
        Collections.sort(courses);
        return courses;
    }

    public final boolean isPublic() {
        return getResultsPublic().booleanValue();
    }

    /**
     * The course as shown to a person: the names of its lecturers, or only that person's name.
     */
    public final String getDisplayName(Person person) {
        return getLecturerNames(person);
    }

    /**
     * The course as shown in texts of that language.
     */
    public final String getDisplayName(Language language) {
        // The supplemental text is appended after " - " only when it is not empty.
        String text = getSupplementalText(language);
        return Stuff.isEmpty(text, true) ? toString() : toString() + " - " + text;
    }

    /** The number of answers given for the person, directly or through the course. */
    public final int getCount(Person person, boolean direct) {
        return countAnswers(person, direct);
    }

    public final int countRatingsFor(Person person, boolean direct) {
        return countAnswers(person, direct);
    }

    /**
     * Whether the person is a tutor of the course and has answers.
     */
    public final boolean hasTutorRatings(Person person) {
        return hasTutor(person) && hasAnswersFor(person);
    }

    /**
     * The first course with this number (kvv id), or null when there is none. A number that is
     * used more than once also yields the first course.
     */
    public static Course2 findByCode(String code) {
        List courses = findAllByKvvId(code);
        return courses == null || courses.isEmpty() ? null : (Course2) courses.get(0);
    }

    /**
     * Throws when the number (kvv id) is used by more than one course.
     */
    public static void validateIdNumber(String number) throws DuplicateKeyException {
        // The found course is discarded; only the exception on duplicates matters, and no match
        // passes.
        findByKvvId(number);
    }

    /**
     * Deletes all courses and the rows that belong to them, inside the caller's transaction.
     */
    public static void deleteAll(Connection conn) throws SQLException {
        clearAllTables(conn);
    }

    /**
     * The courses the token gives access to.
     */
    public static Vector findByToken(Token token) {
        Vector result = new Vector();
        for (Iterator it = eventIdsOf(token).iterator(); it.hasNext(); ) {
            Object id = it.next();
            // Ids that are not Integers are converted through their text, so a non-numeric id
            // throws NumberFormatException; ids without a course are skipped.
            Course2 course = findById(id instanceof Integer ? (Integer) id : Integer.valueOf(String.valueOf(id)));
            if (course != null) {
                result.add(course);
            }
        }
        return result;
    }

    /**
     * The result PDF can be offered once results are public and there are answers.
     */
    public final boolean isPdfAvailable() {
        return getResultsPublic().booleanValue() && hasAnyAnswers();
    }

    /**
     * Shows or hides the results in the portal.
     */
    public final void setPortalPublished(boolean published) {
        setResultsPublic(published);
    }

    /**
     * Moves the course into the result phase, so the portal shows the links to its results.
     */
    public final void publishEvaluation() {
        setRunStatus(EvaluationPhase.FINISHED);
    }

    /**
     * The evaluation, which holds the presentation setting of its courses.
     */
    public final Evaluation getPresentationSetting() {
        return getEvaluation();
    }

    /** The question catalogs (sheets) the questionnaire of the course consists of. */
    public final Vector getSheets() {
        return getAllQuestionCatalogs();
    }

    /** The blocks (question catalogs) of the course's questionnaire. */
    public final Vector getBlocks() {
        return getAllQuestionCatalogs();
    }

    public final Vector getQuestionnaireRows(ExportFilter filter, Language language) {
        return getLecturerListModel(filter, language);
    }

    /**
     * The languages of the course for which no questionnaire text exists, so none can be printed.
     */
    public final List getExcludedLanguages() {
        // The languages of the course without content, the complement of getTranslatedLanguages.
        List result = new ArrayList();
        for (Iterator it = getLanguagesList().iterator(); it.hasNext(); ) {
            Language language = (Language) it.next();
            if (!hasContent(language)) {
                result.add(language);
            }
        }
        return result;
    }

    /** Whether any question of the course is a multiple choice question. */
    public final boolean hasMultipleChoice() {
        for (Iterator it = getQuestionsFlat().iterator(); it.hasNext(); ) {
            if (((Question3) it.next()).isMultipleChoice()) {
                return true;
            }
        }
        return false;
    }

    /** The ids of all questions of the course, in questionnaire order. */
    public final List getQuestionIds() {
        List ids = new ArrayList();
        for (Iterator it = getQuestionsFlat().iterator(); it.hasNext(); ) {
            ids.add(((Question3) it.next()).getId());
        }
        return ids;
    }

    /** The lecturers followed by the tutors, each once. */
    public final List getAllMembers() {
        // getAllPersons first, then each tutor not yet in the list; a person who is both stays in
        // the lecturer position.
        List members = new ArrayList(getAllPersons());
        for (Iterator it = getTutors().iterator(); it.hasNext(); ) {
            Object tutor = it.next();
            if (!members.contains(tutor)) {
                members.add(tutor);
            }
        }
        return members;
    }

    /** A course counts in reports once it has answers. */
    public final boolean isRelevant() {
        return hasAnyAnswers();
    }

    /**
     * Moves the answers and roles of one person in this course to another person.
     */
    public static void moveEvaluations(Course2 course, int fromId, int toId, boolean tutor, boolean addDoz) {
        // Note the argument order: from and to are swapped into reassignPerson's new-id-first
        // signature.
        course.reassignPerson(toId, fromId, tutor, addDoz);
    }

    /**
     * The id of the questionnaire printed in that language, or -1 when there is none.
     */
    public final int getFormCode(Language language) {
        // getQuestionnaireId gives 0 when there is no questionnaire, so the second check is what
        // yields -1.
        Integer id = getQuestionnaireId(language);
        return id == null || texts.getQuestionnaire(language) == null ? -1 : id.intValue();
    }

    /** The name of the course in that language: the questionnaire title is the course name. */
    public final String getNameIn(Language language) {
        return getName();
    }

    /** A course with tutors has exercise groups. */
    public final boolean isExerciseCourse() {
        return hasTutors();
    }

    /** Exercise group questions are asked when the questionnaire has a tutor question. */
    public final boolean isHtgEnabled() {
        return hasTutorQuestion();
    }

    /**
     * The printed generic questionnaires that are not archived: the ones a cover sheet or list
     * print can be based on.
     */
    public static List findPrintedGenerics() {
        return printedCheck.filterAccepted(getNonArchived());
    }

    /**
     * The generic questionnaire of that name, or null.
     */
    public static Course2 findByName(String name) {
        // The first course in getAll order whose name matches by collation.
        for (Iterator it = getAll().iterator(); it.hasNext(); ) {
            Course2 course = (Course2) it.next();
            if (Messages.equalsCollated(course.getName(), name)) {
                return course;
            }
        }
        return null;
    }

    /**
     * A course of an evaluation that belongs to a global evaluation: its degrees and languages
     * come from there and are kept by mass changes.
     */
    public final boolean isGlobal() {
        Evaluation evaluation = getEvaluation();
        return evaluation != null && evaluation.getEnvironment() != null;
    }

    /**
     * Adds the degree assignments the course does not have yet.
     */
    public final void addDegrees(List assignments) {
        // Existing rows keep their order and new ones are appended; setDegrees then invalidates
        // only the added rows.
        List all = new ArrayList(degrees.getAssignments());
        for (Iterator it = assignments.iterator(); it.hasNext(); ) {
            Object row = it.next();
            if (!all.contains(row)) {
                all.add(row);
            }
        }
        setDegrees(all);
    }

    /**
     * The names of the lecturers, comma separated. With a person given, only that person's name,
     * or an empty text when the person is not a lecturer of the course.
     */
    public final String getLecturerNames(Person person) {
        // Null lecturers are skipped. Example: lecturers [L, A] and person A give "A"; with no
        // person, "L, A"; a person not in the list gives "".
        StringBuilder names = new StringBuilder();
        for (Iterator it = getAllPersons().iterator(); it.hasNext(); ) {
            Person lecturer = (Person) it.next();
            if (lecturer == null || (person != null && !person.equals(lecturer))) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(lecturer.toString());
        }
        return names.toString();
    }

    /** Generic questionnaires that have not been printed yet. */
    public static final CourseCheck unprintedFilter = new CourseCheck() {
        public boolean accept(Object obj) {
            return !((Course2) obj).printing.isPrinted();
        }
    };

    /**
     * Generic questionnaires that no questionnaire was printed from; the rejected ones are in use.
     */
    public static final CourseCheck usedFilter = new CourseCheck() {
        public boolean accept(Object obj) {
            // getUsageCount runs a query for every course the filter sees.
            return ((Course2) obj).getUsageCount() == 0;
        }
    };

    /** Accepts every course; used for its list helpers. */
    public static final CourseCheck nonEmptyCheck = new CourseCheck() {
        public boolean accept(Object obj) {
            return obj != null;
        }
    };

    /** Courses (waves) that are not running yet. */
    public static final CourseCheck courseFilter = new CourseCheck() {
        public boolean accept(Object obj) {
            return ((Course2) obj).getCurrentType() != EvaluationType.RUN;
        }
    };

    /** Courses that are running: the preferred targets of an upload. */
    public static final CourseCheck PREFERRED_FILTER = new CourseCheck() {
        public boolean accept(Object obj) {
            return ((Course2) obj).getCurrentType() == EvaluationType.RUN;
        }
    };

    /** Courses that still take data, that is neither analysed nor finished. */
    public static final CourseCheck FALLBACK_FILTER = new CourseCheck() {
        public boolean accept(Object obj) {
            // A null type passes too, since only ANALYZE and FINISHED are rejected.
            EvaluationType type = ((Course2) obj).getCurrentType();
            return type != EvaluationType.ANALYZE && type != EvaluationType.FINISHED;
        }
    };

    /**
     * The courses of the list that have question catalogs, that is for which questionnaires can
     * be made.
     */
    public static List<Course2> getCoursesOf(Collection courses) {
        List<Course2> result = new ArrayList<Course2>();
        for (Iterator it = courses.iterator(); it.hasNext(); ) {
            Object item = it.next();
            // Items that are not courses, and courses without any catalog, are left out.
            if (item instanceof Course2 && !((Course2) item).getAllQuestionCatalogs().isEmpty()) {
                result.add((Course2) item);
            }
        }
        return result;
    }

    /** The courses as a list of their own, in the given order. */
    public static List toList(Collection courses) {
        return courses == null ? new ArrayList() : new ArrayList(courses);
    }

    /** A participant is flagged once results of his exam were read. */
    public final boolean isFlagged() {
        return hasAnyAnswers();
    }

    /**
     * The permutation number of the participant's questionnaire, or null when none is assigned.
     * The number does not depend on the language.
     */
    public final Integer getPermutation(Language language) {
        // The language is not read; the number is stored once. Example: " 3 " gives 3, blank gives
        // null, "x" logs a warning and gives null.
        String value = getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
        if (Stuff.isBlank(value)) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            logger.warn("invalid permutation number '" + value + "' of " + getId());
            return null;
        }
    }

    /** Whether the participant belongs to the reference group of the grading clause. */
    public final boolean isCounted() {
        // Missing text is "", which parseBoolean reads as false.
        return Boolean.parseBoolean(getAttribute(AttributeKey.AA_CLAUSE_REFEREE));
    }

    /** The points the participant reached, 0 when there are none yet. */
    public final int getTotalPoints() {
        Integer points = ResultCalculator.getTotalPoints(this);
        return points == null ? 0 : points.intValue();
    }

    /** The participant's name as shown in messages. */
    public final String getParticipantName() {
        return Application.formatParticipantName(this);
    }

    /** The label of a wave: its name, followed by its number when it has one. */
    public final String getWaveLabel() {
        String number = getKvvId();
        // Example: name "Wave" and kvv id "2" give "Wave (2)"; a blank id gives just "Wave".
        return Stuff.isBlank(number) ? getName() : getName() + " (" + number + ")";
    }

    /**
     * Called once the course's rows were deleted: its evaluation counts its courses again and the
     * course's own values are dropped.
     */
    public final void detach() {
        // Reads data.evaluation directly, without ensureLoaded, then releases the course through
        // dispose.
        Evaluation evaluation = data.evaluation;
        if (evaluation != null) {
            evaluation.courseCount.invalidate();
        }
        dispose();
    }

    /**
     * The course the questionnaire of this one was made from (its generic course), or null.
     */
    public final Course2 getPreviousCourse() {
        return getGenericCourse();
    }

    /**
     * Tells the views that the course's data changed, so they load it again.
     */
    public final void notifyChanged() {
        DataChangeDispatcher.dispatch(LoadHandler.getInstance());
    }

    /**
     * The questionnaires that were printed from this generic questionnaire.
     */
    public final List getUsages() {
        List usages = new ArrayList();
        // A course without an id gives an empty list without querying.
        if (getId() == null) {
            return usages;
        }
        PreparedStatementWrapper stmt = null;
        try {
            stmt = db.prepare("SELECT id FROM questionnare WHERE genericid=?");
            stmt.setInt(1, getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            while (rs.next()) {
                Questionnaire questionnaire = Questionnaire.findById(rs.getIntByName("id"));
                if (questionnaire != null) {
                    usages.add(questionnaire);
                }
            }
            return usages;
        }
        finally {
            db.close(stmt);
        }
    }

    /** The number of questionnaires printed from this generic questionnaire. */
    public final int getUsageCount() {
        // Runs the whole getUsages query just to count.
        return getUsages().size();
    }

    /**
     * The participations (raw data rows) of the course, in the order they were stored.
     */
    public final List getParticipations() {
        // Rows in ascending id order, which is their storage order.
        List result = new ArrayList();
        if (getId() == null) {
            return result;
        }
        PreparedStatementWrapper stmt = null;
        try {
            stmt = db.prepare("SELECT * FROM rawdatavl WHERE veranstaltungid=? ORDER BY id");
            stmt.setInt(1, getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(Participation.fromRow(rs));
            }
            return result;
        }
        finally {
            db.close(stmt);
        }
    }

    /**
     * The languages of the course for which a paper questionnaire has been made; these become
     * invalid when the course is reset.
     */
    public final List getPrimaryQuestions() {
        // The course's languages that already have a questionnaire, in list order.
        List result = new ArrayList();
        for (Iterator it = getLanguagesList().iterator(); it.hasNext(); ) {
            Language language = (Language) it.next();
            if (texts.hasQuestionnaire(language)) {
                result.add(language);
            }
        }
        return result;
    }

    /**
     * All languages of the course, for which questionnaires are made or reset.
     */
    public final List getSecondaryQuestions() {
        return new ArrayList(getLanguagesList());
    }

    /**
     * The languages of the course for which the questionnaire texts exist.
     */
    public final List getTranslatedLanguages() {
        List result = new ArrayList();
        for (Iterator it = getLanguagesList().iterator(); it.hasNext(); ) {
            Language language = (Language) it.next();
            if (hasContent(language)) {
                result.add(language);
            }
        }
        return result;
    }

    /** The title of the course's questionnaire in that language: the course name. */
    public final String getQuestionnaire(Language language) {
        return getNameIn(language);
    }

    /**
     * The phase the course is available in (preparation, running, analysis, results); see
     * getCurrentType.
     */
    public final EvaluationType getAvailability() {
        return getCurrentType();
    }

    /**
     * Whether the course is answered interactively (online): it is running or has an online
     * period. Paper-only courses leave out questions that need interaction.
     */
    public final boolean isInteractive() {
        // An online start date alone is enough, even outside the running phase.
        return getCurrentType() == EvaluationType.RUN || getOnlineStart() != null;
    }

    /**
     * The lecturer a part of a parallel course belongs to when no other one is given: the main
     * lecturer.
     */
    public final Person getCurrentPeriod() {
        return getLecturer();
    }

    // ---- Exam edition: a course is one participant's exam sheet (permutation)

    /**
     * The participant the sheet was created for: KlausMain.createPermutation stores the participant's
     * person in the lecturer slot of the course data. Name changes go to this person.
     */
    public final Person getCourseData() {
        return getLecturer();
    }

    /**
     * Gives the participant's place back: the sheet and the participant's person are deleted (as
     * Application.releaseParticipants does for a list).
     */
    public final void release() {
        // The person is taken before the course is deleted and then deleted too, only when
        // present.
        Person person = getLecturer();
        delete();
        if (person != null) {
            person.delete();
        }
    }

    /** Whether the sheet may no longer be changed: it was printed or has answers. */
    public final LockState lockState = new LockState();

    public final class LockState {
        /**
         * Locked once printed in any language or once any answer exists.
         */
        public boolean isLocked() {
            return printing.isPrinted() || hasAnyAnswers();
        }
    }

    /** The permutation number of the sheet (attribute KLAUS_PERMUTATION_NUM). */
    public final PermutationNumber permutation = new PermutationNumber();

    /** The identifier of the sheet, which the exam edition takes from the permutation number. */
    public final PermutationNumber ident = permutation;

    public final class PermutationNumber {
        public String getValue() {
            return getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
        }

        public boolean isEmpty() {
            return Stuff.isBlank(getValue());
        }

        public boolean isAssigned() {
            return !isEmpty();
        }
    }

    /**
     * Gives the sheet a number in the attribute key when it has none: its position among the
     * sheets of its evaluation, wrapped into the permutations of the exam (one sheet per
     * permutation), as KlausMain numbers new sheets.
     */
    public final void setIdType(AttributeKey key) {
        // A value already set is kept. Otherwise the position among findAll's courses is wrapped
        // by the permutation count. Example: position 7 with 3 permutations gives "1"; a course
        // not found counts as 0, and 0 permutations leave the position unwrapped.
        if (!Stuff.isBlank(getAttribute(key))) {
            return;
        }
        int index = Math.max(0, findAll(getEvaluation()).indexOf(this));
        int permutations = Application.getExamDefinition().permutations.count();
        if (permutations > 0) {
            index = index % permutations;
        }
        setAttribute(key, String.valueOf(index));
    }

    /** The catalogs of the evaluation that are not assigned to the course, directly or by its type. */
    public final Vector getOptionalCatalogs() {
        // The evaluation's catalogs minus those the course has through its type or directly; no
        // evaluation gives an empty Vector.
        Vector optional = new Vector();
        Evaluation evaluation = getEvaluation();
        if (evaluation == null) {
            return optional;
        }
        Vector assigned = getAllQuestionCatalogs();
        for (Object catalog : evaluation.getCatalogs(false)) {
            if (!assigned.contains(catalog)) {
                optional.add(catalog);
            }
        }
        return optional;
    }

    /** The questions the course had before its catalogs were last replaced. */
    private Vector questionList = new Vector();

    public final void setQuestionList(Vector questions) {
        // Stores a copy of the caller's vector, and an empty one for null.
        questionList = questions == null ? new Vector() : new Vector(questions);
    }

    /** Stores the course with its catalogs and drops the caches built from the old ones. */
    public final void build() {
        // Saves first, then drops the statistics and catalog state, then the texts and the shared
        // static caches.
        writeChanges();
        resetCaches();
        clearCaches();
    }

    /** The PDF forms imported into the course: each import is recorded, then logged and counted on commit. */
    public final ImportLog importRecords = new ImportLog();

    public final class ImportLog {
        /**
         * Each entry is {count, fileName, modified}, read back by index in commit.
         */
        private final List entries = new ArrayList();

        public void record(int count, String fileName, Date modified) {
            entries.add(new Object[] { Integer.valueOf(count), fileName, modified });
        }

        /**
         * Logs each recorded import, clears the list, and invalidates the answer list so it is
         * read again.
         */
        public void commit() {
            for (Object[] entry : (List<Object[]>) entries) {
                logger.info("imported form " + entry[1] + " (" + entry[2] + ") into " + getId() + ": "
                        + entry[0] + " comments");
            }
            entries.clear();
            answerList.invalidate();
        }
    }

    /** Adds a number read from a scanned sheet to the numbers stored for the participant. */
    public final void addRawNumber(String number) {
        // Semicolons are removed from the number because they separate the stored values. Example:
        // stored "12;7" and number " 3;4 " give "12;7;34". A blank stored value starts a new list,
        // and the course is saved right away.
        String stored = getAttribute(AttributeKey.SCANNED_NUMBERS);
        String value = number == null ? "" : number.replace(";", "").trim();
        setAttribute(AttributeKey.SCANNED_NUMBERS, Stuff.isBlank(stored) ? value : stored + ";" + value);
        writeChanges();
    }

    /** The index-th (1-based) number read from the participant's sheets, or null when there is none. */
    public final String getScannedId(int index) {
        // split with -1 keeps empty entries. Example: "12;7;34" with index 2 gives "7"; index 4 or
        // 0 gives null.
        String stored = getAttribute(AttributeKey.SCANNED_NUMBERS);
        if (Stuff.isBlank(stored) || index < 1) {
            return null;
        }
        String[] numbers = stored.split(";", -1);
        return index <= numbers.length ? numbers[index - 1] : null;
    }

    /** A course is restricted to the degrees it is assigned to once it has any. */
    public final Restriction restricted = new Restriction();

    public final class Restriction {
        public boolean isEnabled() {
            // Enabled as soon as any degree is assigned.
            return !degrees.getAssignments().isEmpty();
        }
    }

    /** The type of the generic course the questionnaire was made from; the null type when there is none. */
    public final CourseType getSecondaryType() {
        // No generic course, or the course itself as generic, gives the null type.
        Course2 generic = getGenericCourse();
        return generic == null || generic.equals(this) ? CourseType.NULL_TYPE : generic.getCourseType();
    }

    public final String getTags() {
        return getAttribute(AttributeKey.TAGS);
    }

    public final void setTags(String tags) {
        // Empty text clears the attribute, and getTags then gives "".
        setAttribute(AttributeKey.TAGS, tags);
    }

    public final String getComment() {
        return getAttribute(AttributeKey.COMMENT);
    }

    public final void setComment(String comment) {
        // Same rule as setTags: empty text clears the comment.
        setAttribute(AttributeKey.COMMENT, comment);
    }
}
