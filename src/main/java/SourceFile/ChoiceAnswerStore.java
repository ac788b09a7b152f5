/*
 * Keeps scanned answer images in the imagecomment table and hands them out for transcription under
 * a timed lock. A reservation first clears expired locks. It then runs one of the query builders
 * in count mode to size the pending set, and runs the same builder in id mode to pick a row by
 * position. lockComment stamps an expiry time on that row, and the instance comes back through a
 * shared static cache. Finished work goes through archiveAndDelete, applyQuarantineDecision,
 * keepComment, deferWithText, releaseLock or deleteComment, and each of these first confirms the
 * row with existsInDb on a transaction connection. Row values live in the data field, which
 * readRow fills and clearId empties of its id.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * A scanned image of an answer, stored in the imagecomment table.
 * 
 * In addition to the scan, the following info is stored, too:<br/>
 * <ul>
 * <li>the course (Fach/Veranstaltung)</li>
 * <li>the person</li>
 * <li>the question</li>
 * <li>the raw data id</li>
 * </ul>
 */
public class ChoiceAnswerStore extends AbstractReloadable {
    private static final Logger logger = Logger.getLogger(ChoiceAnswerStore.class);
    /**
     * Fetched once when the class loads. Every connection and prepared statement in this class
     * comes from this handle and is handed back to it in a finally block, together with any
     * SQLException so the handle can react to the failure.
     */
    private static final Database database = de.talvano.zensus.Initializer.getDbmsHolder();

    /**
     * Holds the row values that readRow fills. pageNumber is the row id; clearId nulls it after a
     * delete, so getId then yields null and any later existsInDb check on this instance returns
     * false.
     */
    public ScanPage data;

    /**
     * Assigned in the static block at the end of the class, before cache, because the cache is
     * built from it.
     */
    private static DbEntityStore loader;
    /**
     * Source of instances for getById, which casts whatever create returns to this class, so the
     * loader must produce objects of this type.
     */
    private static LoadableFactory cache;

    /**
     * Built around this instance in the constructor. getTranscribeStarted reads its file date, and
     * it is the only entry of children.
     */
    public ScanFileInfo lock;
    /**
     * A fixed-size, one-element list made once in the constructor, so getChildren hands back the
     * same list on every call.
     */
    private List children;

    private ChoiceAnswerStore() {
        // data must exist before the lock is created, since the lock receives this instance and
        // the getters dereference data without a null check.
        this.data = new ScanPage();

        this.lock = new ScanFileInfo(this);
        this.children = Arrays.asList(new ScanFileInfo[] { lock });
    }

    /**
     * Opens the private constructor to code in the same package; the byte argument is ignored.
     */
    ChoiceAnswerStore(byte unused) {
        this();
    }

    /**
     * Builds a label for the given course.
     * 
     * @return one of the following:
     *         <ul>
     *         <li><Prefix> <Name> (<Display name>)</li>
     *         <li><Name></li>
     *         </ul>
     */
    public static String questionLabel(Course2 course) {
        // When Initializer.isQuestorAnyDistribution() holds, the label is just the course name and
        // the prefix and display name are not read.
        if (de.talvano.zensus.Initializer.isQuestorAnyDistribution()) {
            return course.getName();
        }
        else {
            String prefix = course.getKvvId();
            // A null KVV id drops the prefix and its space. For example, id V12, name Stats and
            // display name D give "V12 Stats (D)", and a null id gives "Stats (D)". getDisplayName
            // is called with a null Person.
            return (prefix == null ? "" : (prefix + " "))
                    + course.getName()
                    + " (" + course.getDisplayName((Person) null) + ")";
        }
    }

    @Override
    final List getChildren() {
        // Returns the one-element list holding lock, built in the constructor.
        return children;
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        // Rows of this type are never written through the base class's save path. Every change in
        // this class runs its own explicit SQL instead.
        throw new UnsupportedOperationException();
    }

    @Override
    final void readRow(ResultSetWrapper result) {
        // The column names do not follow the field names. frageid goes to question, mimetype to
        // scanName, rawdataid to scanNumber, pageno to rawId and veranstaltungid to page. The row
        // id is not read here.
        data.question = Question3.findById(Integer.valueOf(result.getIntByName("frageid")));
        data.scanName = result.getStringByName("mimetype");
        data.scanner = Person.findById(result.getIntByName("person"));
        data.scanNumber = result.getIntByName("rawdataid");
        data.rawId = result.getIntByName("pageno");
        data.dimensions = result.getStringByName("dimensions");
        data.page = Course2.findById(result.getIntByName("veranstaltungid"));
        Timestamp stamp = result.getTimestampByName("transcribestarted");
        // A SQL NULL in transcribestarted stays null instead of becoming 0, so an unlocked row is
        // distinguishable from a lock at epoch zero.
        data.timestamp = (stamp == null) ? null : Long.valueOf(stamp.getTime());
        data.note = result.getStringByName("transcription");
        // The stored integer becomes a PageState through fromDbValue, the same code space the
        // queries bind with dbValue.
        data.state = PageState.fromDbValue(result.getIntByName("state"));
    }

    @Override
    final void clearId() {
        // Only the id is cleared; the other row values stay readable after a delete.
        data.pageNumber = null;
    }

    @Override
    final String getTableName() {
        return "imagecomment";
    }

    private static ChoiceAnswerStore getById(Integer id) {
        // The id goes to the shared static cache, so repeated lookups of one id go through the
        // same factory.
        return (ChoiceAnswerStore) cache.create(id);
    }

    public final Integer getId() {
        ensureLoaded();
        return data.pageNumber;
    }

    public final Integer getRawDataId() {
        ensureLoaded();
        return data.scanNumber;
    }

    private Person getPerson() {
        ensureLoaded();
        return data.scanner;
    }

    public final Course2 getEvent() {
        ensureLoaded();
        return data.page;
    }

    public final Question3 getQuestion() {
        ensureLoaded();
        return data.question;
    }

    public final Double getIdAsDouble() {
        ensureLoaded();
        // Despite the method name, the value comes from data.getWidth(), and a missing width
        // yields null rather than 0.0.
        Integer nr = data.getWidth();
        return (nr == null) ? null : Double.valueOf(nr.doubleValue());
    }

    public final Double getRawDataIdAsDouble() {
        ensureLoaded();
        // Despite the method name, the value comes from data.getHeight(), converted the same way
        // as getIdAsDouble.
        Integer nr = data.getHeight();
        return (nr == null) ? null : Double.valueOf(nr.doubleValue());
    }

    public final Date getTranscribeStarted() {
        // Reads the lock object's file date, not the loaded row, and ensureLoaded is not called
        // here.
        Long date = lock.getFileDate();
        return (date == null) ? null : new Date(date.longValue());
    }

    public final File getImageFile() {
        ensureLoaded();
        return data.getFile();
    }

    public final ParticipantRecord getRawData() {
        ensureLoaded();
        // Looked up through scanNumber, which readRow takes from the rawdataid column.
        return ParticipantRecord.findByRawDataId(data.scanNumber);
    }

    public final PageState getState() {
        ensureLoaded();
        return data.state;
    }

    /**
     * Counts the pending image comments of the given evaluation for the
     * selected kinds of questions.
     */
    public static int countForEvaluation(Evaluation evaluation, boolean freetexts, boolean personcodes,
            boolean multipleChoices, boolean all) {
        // With no kind selected there is nothing to query, so no connection is taken.
        if (!freetexts && !personcodes && !multipleChoices) {
            return 0;
        }
        if (freetexts) {
            personcodes = true;
            multipleChoices = true;
        }
        Connection con = null;
        SQLException error = null;
        try {
            con = database.getConnection2(ChoiceAnswerStore.class);
            // The current time is captured once and handed to releaseExpiredLocks, which compares
            // stored expiry times against it.
            Calendar cal = Calendar.getInstance();
            // release (possibly) expired locks
            releaseExpiredLocks(con, cal);
            // The count queries group by state, so up to one row per state comes back and the
            // counts are summed. For example, 4 NEW and 2 DEFERRED rows give 6.
            int result = 0;
            // The freetext query already matches both free text and multiple-choice questions, so
            // the separate person-code and multiple-choice queries only run when freetexts is
            // false.
            if (freetexts) {
                ResultSet rs = queryFreetextOrChoice(evaluation, con, true, all);
                while (rs.next()) {
                    result += rs.getInt(1);
                }
            }
            else {
                if (personcodes) {
                    ResultSet rs = queryPersonCode(evaluation, con, true, all);
                    while (rs.next()) {
                        result += rs.getInt(1);
                    }
                }
                if (multipleChoices) {
                    ResultSet rs = queryMultipleChoice(evaluation, con, true, all);
                    while (rs.next()) {
                        result += rs.getInt(1);
                    }
                }
            }
            return result;
        }
        catch (SQLException ex) {
            // A database failure is reported as zero pending items, and the exception is handed to
            // returnConnection2 in the finally block.
            error = ex;
            return 0;
        }
        finally {
            database.returnConnection2(con, error);
        }
    }

    /**
     * Returns either grouped counts or plain ids, depending on count. Without all, rows whose
     * transcribestarted is set are skipped, so reserved rows are excluded. Only NEW and DEFERRED
     * rows of multiple-choice questions whose course belongs to the evaluation match.
     */
    private static ResultSet queryMultipleChoice(Evaluation evaluation, Connection con, boolean count,
            boolean all)
            throws SQLException {
        PreparedStatement stmt;
        // Both modes order by state, so in id mode the ids of the first state group come before
        // the rest. reserveNext relies on this when it maps a random index onto the rows.
        stmt = con.prepareStatement((count ? "SELECT COUNT(ic.id), ic.state " : "SELECT ic.id ") +
                " FROM imagecomment ic, veranstaltung v, frage f "
                +
                " WHERE " +
                (all ? "" : "ic.transcribestarted IS NULL AND ") +
                "    ( ic.state=? OR ic.state=? ) " +
                "   AND ic.veranstaltungid=v.id" +
                "    AND v.evalid=? " +
                "   AND ic.frageid=f.id" +
                "    AND f.typ=?" +
                (count ? "  GROUP BY ic.state" : "") +
                "  ORDER BY ic.state");
        stmt.setInt(1, PageState.NEW.dbValue);
        stmt.setInt(2, PageState.DEFERRED.dbValue);
        stmt.setInt(3, evaluation.getId());
        stmt.setInt(4, QuestionType3.MCHOICE.code);
        return stmt.executeQuery();
    }

    /**
     * Matches free text questions that carry the person-code attribute, through a join on
     * frageatt. Otherwise it is filtered the same way as the multiple-choice query.
     */
    private static ResultSet queryPersonCode(Evaluation evaluation, Connection con, boolean count, boolean all)
            throws SQLException {
        PreparedStatement stmt;
        stmt = con.prepareStatement((count ? "SELECT COUNT(ic.id), ic.state " : "SELECT ic.id ") +
                " FROM imagecomment ic, veranstaltung v, frage f, frageatt fa "
                +
                " WHERE " +
                (all ? "" : "ic.transcribestarted IS NULL AND ") +
                "    ( ic.state=? OR ic.state=? ) " +
                "   AND ic.veranstaltungid=v.id" +
                "    AND v.evalid=? " +
                "   AND ic.frageid=f.id" +
                "    AND f.typ=?" +
                "    AND f.id=fa.id" +
                "    AND fa.attid=? " +
                "   AND fa.att=?" +
                (count ? "  GROUP BY ic.state" : "") +
                "  ORDER BY ic.state");
        stmt.setInt(1, PageState.NEW.dbValue);
        stmt.setInt(2, PageState.DEFERRED.dbValue);
        stmt.setInt(3, evaluation.evaluationData.id);
        stmt.setInt(4, QuestionType3.FREETEXT.code);
        stmt.setString(5, QuestionMetaKey.IS_PERSONCODE.attributeId);
        // The attribute value is compared against the literal string "t", not against a boolean.
        stmt.setString(6, "t");
        return stmt.executeQuery();
    }

    /**
     * Counts or lists the pending free text and multiple-choice image comments
     * of the given evaluation.
     */
    private static ResultSet queryFreetextOrChoice(Evaluation evaluation, Connection con, boolean count,
            boolean all) throws SQLException {
        // Both question types are bound as alternatives, so one query covers free text and
        // multiple choice together.
        PreparedStatement stmt;
        stmt = con.prepareStatement((count ? "SELECT COUNT(ic.id), ic.state " : "SELECT ic.id ") +
                " FROM imagecomment ic, veranstaltung v, frage f "
                +
                " WHERE " +
                (all ? "" : "ic.transcribestarted IS NULL AND ") +
                "    ( ic.state=? OR ic.state=? ) " +
                "   AND ic.veranstaltungid=v.id" +
                "    AND v.evalid=? " +
                "   AND ic.frageid=f.id" +
                "    AND (f.typ=? OR f.typ=?)" +
                (count ? "  GROUP BY ic.state" : "") +
                "  ORDER BY ic.state");
        stmt.setInt(1, PageState.NEW.dbValue);
        stmt.setInt(2, PageState.DEFERRED.dbValue);
        stmt.setInt(3, evaluation.getId());
        stmt.setInt(4, QuestionType3.FREETEXT.code);
        stmt.setInt(5, QuestionType3.MCHOICE.code);
        return stmt.executeQuery();
    }

    /**
     * Counts the pending image comments of the given course for the selected
     * kinds of questions.
     */
    public static int countForQuestion(Course2 course, boolean freetexts, boolean personcodes,
            boolean multipleChoices, boolean all) {
        if (!freetexts && !personcodes && !multipleChoices) {
            return 0;
        }
        if (freetexts) {
            personcodes = true;
            multipleChoices = true;
        }
        Connection con = null;
        SQLException error = null;
        try {
            con = database.getConnection2(ChoiceAnswerStore.class);
            Calendar cal = Calendar.getInstance();
            // release (possibly) expired locks
            releaseExpiredLocks(con, cal);
            int result = 0;
            if (freetexts) {
                // As in the evaluation variant, the combined query already covers both question
                // types, so the other two queries are skipped.
                ResultSet rs = queryFreetextOrChoiceForQuestion(course, con, true, all);
                while (rs.next()) {
                    result += rs.getInt(1);
                }
            }
            else {
                if (personcodes) {
                    ResultSet rs = queryPersonCodeForQuestion(course, con, true, all);
                    while (rs.next()) {
                        result += rs.getInt(1);
                    }
                }
                if (multipleChoices) {
                    ResultSet rs = queryMultipleChoiceForQuestion(course, con, true, all);
                    while (rs.next()) {
                        result += rs.getInt(1);
                    }
                }
            }
            return result;
        }
        catch (SQLException ex) {
            error = ex;
            // A database failure is counted as zero, and the exception goes to returnConnection2.
            return 0;
        }
        finally {
            database.returnConnection2(con, error);
        }
    }

    /**
     * Course-scoped counterpart of queryFreetextOrChoice: no join to veranstaltung, and parameter
     * 3 is the course id.
     */
    private static ResultSet queryFreetextOrChoiceForQuestion(Course2 course, Connection con,
            boolean count, boolean all)
            throws SQLException {
        PreparedStatement stmt;
        stmt = con.prepareStatement((count ? "SELECT COUNT(ic.id), ic.state " : "SELECT ic.id ") +
                " FROM imagecomment ic, frage f "
                +
                " WHERE " +
                (all ? "" : "ic.transcribestarted IS NULL AND ") +
                "    ( ic.state=? OR ic.state=? ) " +
                "   AND ic.veranstaltungid=? " +
                "   AND ic.frageid=f.id" +
                "    AND (f.typ=? OR f.typ=?)" +
                (count ? "  GROUP BY ic.state" : "") +
                "  ORDER BY ic.state");
        stmt.setInt(1, PageState.NEW.dbValue);
        stmt.setInt(2, PageState.DEFERRED.dbValue);
        stmt.setInt(3, course.getId());
        stmt.setInt(4, QuestionType3.FREETEXT.code);
        stmt.setInt(5, QuestionType3.MCHOICE.code);
        return stmt.executeQuery();
    }

    /**
     * Course-scoped person-code query. It needs the frageatt join to keep only free text questions
     * marked as person codes.
     */
    private static ResultSet queryPersonCodeForQuestion(Course2 course, Connection con, boolean count,
            boolean all)
            throws SQLException {
        PreparedStatement stmt;
        stmt = con.prepareStatement((count ? "SELECT COUNT(ic.id), ic.state " : "SELECT ic.id ") +
                " FROM imagecomment ic, frage f, frageatt fa "
                +
                " WHERE " +
                (all ? "" : "ic.transcribestarted IS NULL AND ") +
                "    ( ic.state=? OR ic.state=? ) " +
                "   AND ic.veranstaltungid=? " +
                "   AND ic.frageid=f.id" +
                "    AND f.typ=?" +
                "    AND f.id=fa.id" +
                "    AND fa.attid=? " +
                "   AND fa.att=?" +
                (count ? "  GROUP BY ic.state" : "") +
                "  ORDER BY ic.state");
        stmt.setInt(1, PageState.NEW.dbValue);
        stmt.setInt(2, PageState.DEFERRED.dbValue);
        stmt.setInt(3, course.data.id);
        stmt.setInt(4, QuestionType3.FREETEXT.code);
        stmt.setString(5, QuestionMetaKey.IS_PERSONCODE.attributeId);
        stmt.setString(6, "t");
        return stmt.executeQuery();
    }

    /**
     * Course-scoped multiple-choice query, with the same state and lock filters as the other
     * builders.
     */
    private static ResultSet queryMultipleChoiceForQuestion(Course2 course, Connection con,
            boolean count, boolean all)
            throws SQLException {
        PreparedStatement stmt;
        stmt = con.prepareStatement((count ? "SELECT COUNT(ic.id), ic.state " : "SELECT ic.id ") +
                " FROM imagecomment ic, frage f "
                +
                " WHERE " +
                (all ? "" : "ic.transcribestarted IS NULL AND ") +
                "    ( ic.state=? OR ic.state=? ) " +
                "   AND ic.veranstaltungid=? " +
                "   AND ic.frageid=f.id" +
                "    AND f.typ=?" +
                (count ? "  GROUP BY ic.state" : "") +
                "  ORDER BY ic.state");
        stmt.setInt(1, PageState.NEW.dbValue);
        stmt.setInt(2, PageState.DEFERRED.dbValue);
        stmt.setInt(3, course.getId());
        stmt.setInt(4, QuestionType3.MCHOICE.code);
        return stmt.executeQuery();
    }

    /**
     * Reserves the next not yet processed image comment of the given
     * evaluation.
     * 
     * @return the reserved image comment, or null if there is none
     */
    public static ChoiceAnswerStore reserveNext(Evaluation evaluation, Course2 course) {
        // Reservation depends on the anonymization mode of the evaluation. FreetextMode.NOTHING
        // returns null before any connection is opened.
        FreetextMode mode = DefaultSetting.getAnonymMode(evaluation);
        if (mode == FreetextMode.NOTHING) {
            // safety check
            return null;
        }
        // The course argument is replaced with the evaluation's anonymous questionnaire. When that
        // is non-null, every query below is scoped to it; otherwise the evaluation-wide queries
        // run.
        course = DefaultSetting.getAnonymEvaluation(evaluation);
        Connection con = null;
        SQLException error = null;
        try {
            // Count, selection and lock happen on one transaction connection, so a chosen row is
            // locked in the same transaction that read it.
            con = database.getTransactionConnection2(ChoiceAnswerStore.class);
            int oldTransactionIsolation = con.getTransactionIsolation();
            // Serializable isolation keeps concurrent reservations from acting on the same
            // snapshot of pending rows. The previous level is saved so that the commit and
            // rollback paths below can restore it.
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            de.talvano.zensus.Initializer.getDbmsSettings().nextSequenceValue("rawdataseq");
            // One Calendar serves both steps. releaseExpiredLocks reads the current time, and
            // lockComment then advances the same object by ten minutes. Reversing that order would
            // release locks against the advanced time.
            Calendar cal = Calendar.getInstance();
            // release expired locks
            releaseExpiredLocks(con, cal);
            // person codes first: take the first pending one if it is new or
            // only person codes are handled
            if (mode != FreetextMode.ONLY_OTHER_ANSWERS) {
                ResultSet rs;
                if (course != null) {
                    rs = queryPersonCodeForQuestion(course, con, true, false);
                }
                else {
                    rs = queryPersonCode(evaluation, con, true, false);
                }
                // The first row of the grouped count is the lowest state present, because the
                // query orders by state. Column 2 is that group's state.
                if (rs.next()) {
                    if (rs.getInt(1) > 0) {
                        // A pending person code is taken when its first group is NEW, or when the
                        // mode handles only person codes, in which case deferred ones are taken
                        // too. Otherwise control falls through to the sections below.
                        if (rs.getInt(2) == PageState.NEW.dbValue || mode == FreetextMode.ONLY_PCODE) {
                            // load again, but select the ids
                            if (course != null) {
                                rs = queryPersonCodeForQuestion(course, con, false, false);
                            }
                            else {
                                rs = queryPersonCode(evaluation, con, false, false);
                            }
                            // The id query is ordered the same way, so its first row belongs to
                            // the group just checked, and that id is locked.
                            if (rs.next()) {
                                // enter lock information and return object
                                Integer nr = Integer.valueOf(rs.getInt(1));
                                lockComment(nr, con, cal);
                                con.commit();
                                // The isolation level is restored only after the commit, so the
                                // whole reservation ran serializable.
                                con.setTransactionIsolation(oldTransactionIsolation);
                                ChoiceAnswerStore comment = getById(nr);
                                comment.dispose();
                                return comment;
                            }
                        }
                    }
                }
            }
            // In this mode the freetext query covers both question types, and the result always
            // comes from this section, either a locked row or null.
            if (mode == FreetextMode.ALL_FREETEXTS) {
                ResultSet rs;
                if (course != null) {
                    rs = queryFreetextOrChoiceForQuestion(course, con, true, false);
                }
                else {
                    rs = queryFreetextOrChoice(evaluation, con, true, false);
                }
                if (rs.next()) {
                    // Only the first state group is sized. If its count is 0, the next group's
                    // count is used. The random index is drawn within that size, so it lands among
                    // the leading rows of the ordered id list.
                    int num = rs.getInt(1);
                    if (num == 0) {
                        if (rs.next()) {
                            num = rs.getInt(1);
                        }
                    }
                    // choose image to load
                    num = RandomStrings2.randomIndex(num);
                    if (course != null) {
                        rs = queryFreetextOrChoiceForQuestion(course, con, false, false);
                    }
                    else {
                        rs = queryFreetextOrChoice(evaluation, con, false, false);
                    }
                    // -1 marks that no id was read, since an empty result leaves it unchanged.
                    int pageno = -1;
                    // The loop advances to the row at position num and keeps the last id seen.
                    // With ids 7, 9, 12, 15 and num 2 it picks 12. If there are fewer rows, the
                    // last id wins.
                    for (int i = 0; i <= num; i++) {
                        if (!rs.next()) {
                            break;
                        }
                        pageno = rs.getInt(1);
                    }
                    // A failed pick rolls back, so no lock is written.
                    if (pageno == -1) {
                        con.rollback();
                        return null;
                    }
                    else {
                        // enter lock information and return object
                        Integer nr = Integer.valueOf(pageno);
                        lockComment(nr, con, cal);
                        con.commit();
                        con.setTransactionIsolation(oldTransactionIsolation);
                        ChoiceAnswerStore comment = getById(nr);
                        comment.dispose();
                        return comment;
                    }
                }
                else {
                    con.rollback();
                    con.setTransactionIsolation(oldTransactionIsolation);
                    return null;
                }
            }
            // return random image
            ResultSet rs;
            if (course != null) {
                rs = queryMultipleChoiceForQuestion(course, con, true, false);
            }
            else {
                rs = queryMultipleChoice(evaluation, con, true, false);
            }
            // This section serves the remaining modes: multiple-choice answers, plus person codes
            // when the mode combines both.
            if (rs.next()) {
                int num = rs.getInt(1);
                if (num == 0) {
                    if (rs.next()) {
                        num = rs.getInt(1);
                    }
                }
                // Person codes join the random draw only in ONLY_PCODE_AND_OTHER_ANSWERS. In other
                // modes numPerson stays 0 and only multiple-choice rows can be drawn.
                int numPerson = 0;
                if (mode == FreetextMode.ONLY_PCODE_AND_OTHER_ANSWERS) {
                    if (course != null) {
                        rs = queryPersonCodeForQuestion(course, con, true, false);
                    }
                    else {
                        rs = queryPersonCode(evaluation, con, true, false);
                    }
                    if (rs.next()) {
                        numPerson = rs.getInt(1);
                        if (numPerson == 0) {
                            if (rs.next()) {
                                numPerson = rs.getInt(1);
                            }
                        }
                    }
                }
                // Both counts come from the first state group of their query, with the same
                // fallback to the second group when the first is 0.
                int totalNum = num + numPerson;
                if (totalNum == 0) {
                    con.rollback();
                    con.setTransactionIsolation(oldTransactionIsolation);
                    return null;
                }
                // choose image to load
                int index = RandomStrings2.randomIndex(totalNum);
                // The drawn index is split between two lists. With 3 multiple-choice and 2
                // person-code rows (total 5), index 1 picks the second multiple-choice id, and
                // index 4 becomes 1 in the person-code list and picks its second id.
                if (index < num) {
                    if (course != null) {
                        rs = queryMultipleChoiceForQuestion(course, con, false, false);
                    }
                    else {
                        rs = queryMultipleChoice(evaluation, con, false, false);
                    }
                }
                else {
                    index -= num;
                    if (course != null) {
                        rs = queryPersonCodeForQuestion(course, con, false, false);
                    }
                    else {
                        rs = queryPersonCode(evaluation, con, false, false);
                    }
                }
                int pageno = -1;
                // Same positional walk as in the freetext section: stop at position index, or at
                // the last available row.
                for (int i = 0; i <= index; i++) {
                    if (!rs.next()) {
                        break;
                    }
                    pageno = rs.getInt(1);
                }
                // An empty id list rolls back, restores the isolation level and reports that
                // nothing was reserved.
                if (pageno == -1) {
                    con.rollback();
                    con.setTransactionIsolation(oldTransactionIsolation);
                    return null;
                }
                else {
                    // enter lock information and return object
                    Integer nr = Integer.valueOf(pageno);
                    lockComment(nr, con, cal);
                    con.commit();
                    con.setTransactionIsolation(oldTransactionIsolation);
                    ChoiceAnswerStore comment = getById(nr);
                    comment.dispose();
                    return comment;
                }
            }
            else {
                con.rollback();
                con.setTransactionIsolation(oldTransactionIsolation);
                return null;
            }
        }
        catch (SQLException ex) {
            // Any SQL failure during reservation is logged and reported as null. The exception
            // goes to returnTransactionConnection2, which receives the connection in either case.
            logger.error("while reserving", ex);
            error = ex;
            return null;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
    }

    /**
     * transcribestarted holds the lock's expiry time, not its start. The caller's Calendar is
     * moved ten minutes ahead, so a lock taken at 10:00 stores 10:10, and releaseExpiredLocks
     * clears it from 10:10 on. The caller's Calendar stays advanced afterwards.
     */
    private static void lockComment(Integer id, Connection con, Calendar cal) throws SQLException {
        // lock for ten minutes
        cal.add(Calendar.MINUTE, 10);
        PreparedStatement stmt;
        stmt = con.prepareStatement("UPDATE imagecomment SET transcribestarted=?, state=? WHERE id=?");
        stmt.setTimestamp(1, new Timestamp(cal.getTimeInMillis()));
        // Locking also sets the state to NEW, so a DEFERRED row that gets reserved is stored as
        // NEW.
        stmt.setInt(2, PageState.NEW.dbValue);
        stmt.setInt(3, id.intValue());
        stmt.executeUpdate();
    }

    /**
     * @return true when transcription could be properly started; false when
     *         the image comment has no id, is already locked or a database
     *         error occurred
     */
    public final boolean tryLock() {
        Connection con = null;
        SQLException error = null;
        try {
            // Uses a transaction connection, so the availability check and the lock are committed
            // together.
            con = database.getTransactionConnection2(ChoiceAnswerStore.class);
            Calendar cal = Calendar.getInstance();
            // release (possibly) expired locks
            releaseExpiredLocks(con, cal);
            // An instance whose id was cleared, or never set, cannot be locked.
            Integer id = data.pageNumber;
            if (id == null) {
                con.rollback();
                return false;
            }
            PreparedStatement stmt;
            // The row must exist and carry no lock; an expired lock counts as free because it was
            // just cleared.
            stmt = con.prepareStatement(
                    "SELECT id FROM imagecomment WHERE id=? AND transcribestarted IS NULL");
            stmt.setInt(1, id.intValue());
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                con.rollback();
                return false;
            }
            // The lock is written only after both checks pass, and the commit makes it visible to
            // other reservations.
            lockComment(id, con, cal);
            con.commit();
            return true;
        }
        catch (SQLException ex) {
            error = ex;
            return false;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
    }

    /**
     * Clears every lock whose stored expiry time lies before the given instant, across the whole
     * table, not just the caller's evaluation or course.
     */
    private static void releaseExpiredLocks(Connection con, Calendar cal) throws SQLException {
        PreparedStatement stmt;
        // release expired locks
        stmt = con.prepareStatement("UPDATE imagecomment SET transcribestarted=NULL WHERE transcribestarted<?");
        stmt.setTimestamp(1, new Timestamp(cal.getTimeInMillis()));
        stmt.executeUpdate();
    }

    /**
     * Releases all transcription locks of the image comments of the given
     * evaluation.
     */
    public static void releaseLocksForEvaluation(Evaluation evaluation) {
        // Clears every lock of the evaluation regardless of expiry. Failures are only handed to
        // returnConnection2 and the caller is not told.
        Connection con = null;
        SQLException error = null;
        try {
            con = database.getConnection2(ChoiceAnswerStore.class);
            PreparedStatement stmt;
            stmt = con.prepareStatement(
                    "UPDATE imagecomment ic "
                    + "   SET transcribestarted=NULL "
                    + "  FROM veranstaltung v "
                    + " WHERE ic.veranstaltungid=v.id "
                    + "   AND v.evalid=?");
            stmt.setInt(1, evaluation.getId());
            stmt.executeUpdate();
        }
        catch (SQLException ex) {
            error = ex;
        }
        finally {
            database.returnConnection2(con, error);
        }
    }

    /**
     * A null id or a missing row both count as absent and are logged. A database error is logged
     * and also yields false, so callers cannot tell the cases apart.
     */
    private boolean existsInDb(Connection con) {
        try {
            Integer id = data.pageNumber;
            if (id == null) {
                logger.error("imagecomment no longer there");
                return false;
            }
            PreparedStatement stmt;
            stmt = con.prepareStatement("SELECT id FROM imagecomment WHERE id=?");
            stmt.setInt(1, id.intValue());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                return true;
            }
            else {
                logger.error("imagecomment no longer there");
                return false;
            }
        }
        catch (SQLException ex) {
            logger.error("while transcribing:" + ex.getMessage());
            return false;
        }
    }

    /**
     * Stores the given transcription as a comment and deletes this image
     * comment.
     */
    public final boolean archiveAndDelete(Evaluation evaluation, String answer) {
        Connection con = null;
        SQLException error = null;
        try {
            // All row values are read before the connection is taken, so the loading done by the
            // getters happens outside this transaction.
            Integer id = getId();
            Person instructer = getPerson();
            Course2 course = getEvent();
            Question3 q = getQuestion();
            Integer rawId = getRawDataId();
            con = database.getTransactionConnection2(this.getClass());
            // Returns before anything is written when the row is gone, for example after another
            // session removed it.
            if (!existsInDb(con)) {
                return false;
            }
            // enter to DB
            ArrayList data = new ArrayList(1);
            // The transcription becomes one comment carrying the course, person, question and raw
            // data id of this image.
            data.add(new CommentData(answer, course, instructer, q, rawId));
            // The new comment is inserted on the same connection, so the insert and the delete
            // below are committed together.
            Comment.insertAll(con, data);
            // delete from old table
            PreparedStatement stmt;
            stmt = con.prepareStatement("DELETE FROM imagecomment WHERE id=?");
            stmt.setInt(1, id.intValue());
            stmt.executeUpdate();
            // The commit comes before clearId, so the id stays set if the database work fails.
            con.commit();
            this.clearId();
            Main.markDocumentModified();
            return true;
        }
        catch (SQLException ex) {
            logger.error("while transcribing");
            error = ex;
            return false;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
    }

    /**
     * Applies the decision stored in the row's state. QUARANTINE archives the transcription as a
     * comment and deletes the row; QUARANTINE_DELETE deletes the row; QUARANTINE_KEEP resets the
     * row to KEEP. Any other state rolls back and returns false.
     */
    public final boolean applyQuarantineDecision() {
        Connection con = null;
        SQLException error = null;
        try {
            Integer id = getId();
            Course2 course = getEvent();
            Person instructer = getPerson();
            Question3 q = getQuestion();
            Integer rawId = getRawDataId();
            con = database.getTransactionConnection2(this.getClass());
            if (!existsInDb(con)) {
                return false;
            }
            boolean delete;
            PreparedStatement stmt;
            // getState returns the state loaded by readRow, not a fresh read inside this
            // transaction.
            PageState state = getState();
            if (state == PageState.QUARANTINE) {
                // store the transcription as a comment
                ArrayList data = new ArrayList(1);
                String text = getTranscription();
                // nothing to store without a transcription
                if (Stuff.isEmpty(text, true)) {
                    // A blank transcription, as judged by Stuff.isEmpty, stops the decision before
                    // anything is written.
                    return false;
                }
                data.add(new CommentData(text, course, instructer, q, rawId));
                Comment.insertAll(con, data);
                // delete from old table
                stmt = con.prepareStatement("DELETE FROM imagecomment WHERE id=?");
                stmt.setInt(1, id.intValue());
                stmt.executeUpdate();
                delete = true;
            }
            else if (state == PageState.QUARANTINE_DELETE) {
                // discard the image comment
                stmt = con.prepareStatement("DELETE FROM imagecomment WHERE id=?");
                stmt.setInt(1, id.intValue());
                stmt.executeUpdate();
                delete = true;
            }
            else if (state == PageState.QUARANTINE_KEEP) {
                // keep the image comment
                stmt = con.prepareStatement("UPDATE imagecomment SET state=?, transcription=NULL, transcribestarted=NULL WHERE id=?");
                // The kept row also loses its transcription and its lock.
                stmt.setInt(1, PageState.KEEP.dbValue);
                stmt.setInt(2, id.intValue());
                stmt.executeUpdate();
                // delete decides whether clearId runs after the commit. A kept row still exists,
                // so its id must stay.
                delete = false;
            }
            else {
                // failed assertion: this must not happen
                con.rollback();
                return false;
            }
            con.commit();
            if (delete) {
                this.clearId();
            }
            Main.markDocumentModified();
            return true;
        }
        catch (SQLException ex) {
            logger.error("while transcribing");
            error = ex;
            return false;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
    }

    public final String getTranscription() {
        ensureLoaded();
        // Returns the transcription column loaded by readRow.
        return data.note;
    }

    public final int getPageNo() {
        ensureLoaded();
        // Returns rawId, which readRow fills from the pageno column.
        return data.rawId;
    }

    /**
     * Builds an HTML table showing the question and the scanned image of each
     * given image comment.
     */
    public static String buildHtmlTable(List scans, boolean generateMenu, boolean focus) {
        StringBuffer buf = new StringBuffer();
        // table start
        buf.append("<table border=\"1\">");
        // build header row
        buf.append("<tr>");
        buf.append("<th>");
        buf.append("Frage");
        buf.append("</th>");
        buf.append("<th>");
        buf.append("Antwort");
        buf.append("</th>");
        buf.append("</tr>");
        for (Iterator it = scans.iterator(); it.hasNext();) {
            ChoiceAnswerStore current = (ChoiceAnswerStore) it.next();
            // build table row
            buf.append("<tr>");
            buf.append("<td>");
            // The question cell shows whatever the question object's string form yields.
            buf.append(current.getQuestion());
            buf.append("</td>");
            buf.append("<td>");
            // build scan
            File file = current.getImageFile();
            if (file != null) {
                // The image file is read here only to measure its pixel size.
                ImageIcon icon = new ImageIcon(file.getAbsolutePath());
                int width = icon.getIconWidth();
                int height = icon.getIconHeight();
                // limit the width to 700 pixels, keeping the aspect ratio
                if (width > 700) {
                    // Scales the height by the same factor as the width. A 1400 by 600 image
                    // becomes 700 by 300, and the floating-point division keeps the fraction until
                    // the cast truncates it.
                    height = (int) (700.0 * height / width);
                    width = 700;
                }
                buf.append("<img width=\"").append(width).append("\" height=\"").append(height).append(
                        "\" src=\"file://")
                        .append(file.getAbsolutePath()).append("\">");
            }
            else {
                buf.append("Kann Bild nicht laden");
            }
            buf.append("</td>");
            buf.append("</tr>");
        }
        // table end
        buf.append("</table>");
        return buf.toString();
    }

    /**
     * Copies the value blob of the given row into a new temporary file whose extension comes from
     * the MIME type. Returns null when the row is missing or an IOException occurs. The prepared
     * statement goes back to the handle in every case.
     */
    protected static File cacheValueFile(int id, String mimeType) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement("SELECT value FROM imagecomment WHERE id=?");
            stmt.setInt(1, id);
            ResultSetWrapper rs = stmt.executeQuery();
            if (rs.next()) {
                InputStream is = rs.getBinaryStreamByName("value");
                try {
                    // The input stream is closed in the inner finally even when the copy fails; a
                    // failure to close is only logged.
                    File f = de.talvano.zensus.Initializer.createTempFile("imagecomment",
                            "." + MimeTypes.getExtensionForMimeType(mimeType), true);
                    OutputStream os = new FileOutputStream(f, false);
                    try {
                        // Copies in 8192-byte chunks until read returns -1, writing only the bytes
                        // actually read into each chunk.
                        byte[] buf = new byte[8192];
                        int read = is.read(buf);
                        while (read != -1) {
                            os.write(buf, 0, read);
                            read = is.read(buf);
                        }
                    }
                    finally {
                        // The output file is closed before it is returned, so its contents are
                        // complete for the caller.
                        os.close();
                    }
                    return f;
                }
                catch (IOException ex) {
                    logger.error("while caching content", ex);
                    return null;
                }
                finally {
                    try {
                        is.close();
                    }
                    catch (IOException ex) {
                        logger.error("while caching content", ex);
                    }
                }
            }
            else {
                logger.error("not in db");
                return null;
            }
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Deletes this object's corresponding table row.
     */
    public final boolean deleteComment(Evaluation evaluation) {
        // Acquiring the connection has its own try, so a failure there is still reported to
        // returnTransactionConnection2, with a null connection.
        Connection con;
        try {
            con = database.getTransactionConnection2(this.getClass());
        }
        catch (SQLException ex) {
            database.returnTransactionConnection2(null, ex);
            return false;
        }
        SQLException error = null;
        try {
            if (!existsInDb(con)) {
                return false;
            }
            PreparedStatement stmt;
            stmt = con.prepareStatement("DELETE FROM imagecomment WHERE id=?");
            // data.pageNumber is auto-unboxed here. existsInDb has already returned false for a
            // null id, so this point is reached only with a set id.
            stmt.setInt(1, data.pageNumber);
            stmt.executeUpdate();
            con.commit();
            // The id is cleared only after the commit succeeds, so a failed delete leaves the
            // instance usable.
            this.clearId();
            Main.markDocumentModified();
        }
        catch (SQLException ex) {
            error = ex;
            logger.error("image comment unlock failed");
            return false;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
        Main.markDocumentModified();
        return true;
    }

    /**
     * Inserts the given scan pages as new image comments.
     */
    @SneakyThrows
    public static void insertComments(Connection con, Collection scanFiles, int revealEvaluationId) {
        // Writes one row per ScanPage with a single prepared statement. Lombok's SneakyThrows lets
        // the checked SQLException and IOException escape without a throws clause.
        PreparedStatement stmt;
        stmt = con
                .prepareStatement(
                        "INSERT INTO imagecomment (id,rawdataid,pageno,frageid,person,veranstaltungid,value,mimetype,state,dimensions,transcription)"
                                +
                                " VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        // Parameter 9 is bound once before the loop. JDBC keeps parameter values across
        // executions, so every row gets state NEW.
        stmt.setInt(9, PageState.NEW.dbValue);
        for (Iterator it = scanFiles.iterator(); it.hasNext();) {
            ScanPage file = (ScanPage) it.next();
            logger.debug(
                    "inserting frage = " + file.question.getId() + "; file = " + file.file.getAbsolutePath());
            // Each row's id comes from the imagecommentseq sequence, one value per row.
            stmt.setInt(1, de.talvano.zensus.Initializer.getDbmsSettings().nextSequenceValue("imagecommentseq"));
            // The rawdataid column receives the revealEvaluationId argument for all rows, and
            // pageno receives the page's rawId.
            stmt.setInt(2, revealEvaluationId);
            stmt.setInt(3, file.rawId);
            stmt.setInt(4, file.question.getId().intValue());
            stmt.setInt(5, file.scanner.getId().intValue());
            stmt.setInt(6, file.page.getId().intValue());
            FileInputStream in;
            try {
                in = new FileInputStream(file.file);
                // The blob length is the file length cast to int, which limits each file to
                // Integer.MAX_VALUE bytes.
                stmt.setBinaryStream(7, in, (int) file.file.length());
            }
            catch (FileNotFoundException ex) {
                // A missing file aborts the whole insert as an SQLException carrying the original
                // message.
                throw new SQLException("File not found while saving image comment:" + ex.getMessage());
            }
            stmt.setString(8, file.scanName);
            stmt.setString(10, file.dimensions);
            stmt.setString(11, file.note);
            try {
                stmt.executeUpdate();
            }
            finally {
                // The file stream is closed only after executeUpdate, because the driver reads it
                // during execution.
                in.close();
            }
        }
    }

    /**
     * Returns every row matching question, course and person, each obtained through the cache.
     */
    public static Vector findByQuestionPerson(Course2 course, Person person, Question3 q) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement(
                    "SELECT id FROM imagecomment WHERE frageid=? AND veranstaltungid=? AND person=?");
            stmt.setInt(1, q.getId().intValue());
            stmt.setInt(2, course.getId().intValue());
            stmt.setInt(3, person.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return readComments(rs, false);
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    public static Vector findByQuestionAndEvents(Question3 q, List events) {
        // An empty or null list returns an empty Vector, which also keeps the statement from being
        // built with an empty IN list.
        if (events == null || events.isEmpty()) {
            return new Vector(0);
        }
        PreparedStatementWrapper stmt = null;
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT id FROM imagecomment WHERE frageid=? AND veranstaltungid IN (");
            boolean first = true;
            for (Iterator it = events.iterator(); it.hasNext();) {
                Course2 event = (Course2) it.next();
                if (first) {
                    first = false;
                }
                else {
                    buf.append(",");
                }
                // Course ids are written into the SQL text directly, comma separated; only the
                // question id is bound as a parameter.
                buf.append(event.getId());
            }
            // Newest ids first, assuming ids grow with insertion.
            buf.append(") ORDER BY id DESC");
            stmt = database.getPreparedStatement(buf.toString());
            stmt.setInt(1, q.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return readComments(rs, false);
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Every row of the evaluation's courses whose state is not KEEP, including locked rows.
     * disposeAll is passed through to readComments.
     */
    public static Vector findNotKeptByEvaluation(Evaluation eval, boolean disposeAll) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement(
                    "SELECT id FROM imagecomment WHERE state!=? " +
                            " AND veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)");
            stmt.setInt(1, PageState.KEEP.dbValue);
            stmt.setInt(2, eval.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return readComments(rs, disposeAll);
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Counts the same rows that findNotKeptByEvaluation returns; an empty result reads as 0.
     */
    public static int countNotKept(Evaluation eval) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement(
                    "SELECT COUNT(id) FROM imagecomment WHERE state!=? " +
                            " AND veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)");
            stmt.setInt(1, PageState.KEEP.dbValue);
            stmt.setInt(2, eval.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }
            else {
                return 0;
            }
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Distinct course ids with NEW or DEFERRED rows in the evaluation. Locks are not checked, so
     * reserved rows still count.
     */
    public static Vector findEventIdsPending(Evaluation evaluation) {
        PreparedStatementWrapper stmt = database.getPreparedStatement(
                "SELECT DISTINCT ic.veranstaltungid " +
                        "FROM imagecomment ic, veranstaltung v " +
                        "WHERE ( state=? OR state=? ) " +
                        " AND ic.veranstaltungid=v.id " +
                        " AND v.evalid=?");
        try {
            stmt.setInt(1, PageState.NEW.dbValue);
            stmt.setInt(2, PageState.DEFERRED.dbValue);
            stmt.setInt(3, evaluation.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return Course2.readCourseIds(rs, "veranstaltungid");
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Column 1 of each row is the id. Each instance comes through getById, and when disposeAll is
     * set dispose is called on it before it is added.
     */
    private static Vector readComments(ResultSetWrapper rs, boolean disposeAll) {
        Vector vector = new Vector();
        while (rs.next()) {
            ChoiceAnswerStore img = getById(Integer.valueOf(rs.getInt(1)));
            if (disposeAll) {
                img.dispose();
            }
            vector.add(img);
        }
        return vector;
    }

    /**
     * Deletes free text rows of the course one by one. A row whose question is not free text is
     * only logged as fatal and kept. A free text row is deleted when its question is not public or
     * when onlyQuestionsThatAreInternal is true, so with the flag set every free text row goes.
     * Returns the number deleted.
     */
    public static int deleteForEvent(Course2 course2, boolean onlyQuestionsThatAreInternal) {
        PreparedStatementWrapper stmt = null;
        PreparedStatementWrapper stmtUpdate = null;
        try {
            int result = 0;
            stmtUpdate = database.getPreparedStatement("DELETE FROM imagecomment WHERE id=?");
            stmt = database.getPreparedStatement(
                    "SElECT id,frageid FROM imagecomment WHERE veranstaltungid=?");
            stmt.setInt(1, course2.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            // Each deleted row's cached instance also has its id cleared, so later checks on it
            // report the row as gone.
            while (rs.next()) {
                int questionId = rs.getIntByName("frageid");
                int id = rs.getIntByName("id");
                Question3 q = Question3.findById(Integer.valueOf(questionId));
                ChoiceAnswerStore comment = getById(Integer.valueOf(id));
                // Question3.findById is called for every row, and a null result would fail here.
                if (!q.isFreeText()) {
                    logger.fatal("assertion fail: frage " + questionId
                            + " not freetext, referenced from imagecomment " + id);
                }
                else if (!q.isPublic() || onlyQuestionsThatAreInternal) {
                    result++;
                    stmtUpdate.setInt(1, id);
                    stmtUpdate.executeUpdate();
                    comment.clearId();
                }
            }
            // Marks the document modified even when nothing was deleted.
            Main.markDocumentModified();
            return result;
        }
        finally {
            database.returnPreparedStatement(stmt);
            database.returnPreparedStatement(stmtUpdate);
        }
    }

    /**
     * @return number of image comments still to be handled for the given
     *         evaluation (according to its anonymization mode)
     */
    public static int countForEvaluationIds(Integer anonId, Integer revealId, boolean glabClassic) {
        // The evaluation is loaded by anonId; revealId and glabClassic do not affect the count.
        Evaluation evaluation = Evaluation.loadFromDB2(anonId);
        FreetextMode mode = DefaultSetting.getAnonymMode(evaluation);
        if (mode == FreetextMode.NOTHING) {
            return 0;
        }
        Course2 anonQuestionnaire = DefaultSetting.getAnonymEvaluation(evaluation);
        // Maps the mode to the three flags. ALL_FREETEXTS sets freetexts; ONLY_PCODE sets
        // personcodes; ONLY_OTHER_ANSWERS sets multiple choice; ONLY_PCODE_AND_OTHER_ANSWERS sets
        // both of the latter. all is false, so locked rows are left out, matching what reserveNext
        // can hand out.
        boolean qcodeFreetextOtherAnswers = (mode == FreetextMode.ONLY_PCODE_AND_OTHER_ANSWERS);
        // As in reserveNext, an anonymous questionnaire narrows the count to that course;
        // otherwise the whole evaluation is counted.
        if (anonQuestionnaire != null) {
            return countForQuestion(anonQuestionnaire, mode == FreetextMode.ALL_FREETEXTS,
                    mode == FreetextMode.ONLY_PCODE || qcodeFreetextOtherAnswers, mode == FreetextMode.ONLY_OTHER_ANSWERS || qcodeFreetextOtherAnswers, false);
        }
        else {
            return countForEvaluation(evaluation, mode == FreetextMode.ALL_FREETEXTS, mode == FreetextMode.ONLY_PCODE || qcodeFreetextOtherAnswers, mode == FreetextMode.ONLY_OTHER_ANSWERS || qcodeFreetextOtherAnswers, false);
        }
    }

    /** The image comments of the evaluation still to be handled; see countForEvaluationIds. */
    public static int countPendingForEvaluation(Integer anonId, Integer revealId, boolean glabClassic) {
        return countForEvaluationIds(anonId, revealId, glabClassic);
    }

    public static int countAllForEvaluation(Evaluation evaluation, boolean glabClassic) {
        // All three kinds are counted, and glabClassic is passed as the all flag, which decides
        // whether locked rows are included.
        return countForEvaluation(evaluation, true, true, true, glabClassic);
    }

    /**
     * Clears this row's lock early, instead of waiting for the ten-minute expiry, and calls
     * dispose on this instance. Returns false when the row is gone or the update fails.
     */
    public final boolean releaseLock() {
        Connection con;
        try {
            con = database.getTransactionConnection2(this.getClass());
        }
        catch (SQLException ex) {
            database.returnTransactionConnection2(null, ex);
            return false;
        }
        SQLException error = null;
        try {
            if (!existsInDb(con)) {
                return false;
            }
            PreparedStatement stmt;
            stmt = con.prepareStatement("UPDATE imagecomment SET transcribestarted=NULL WHERE id=?");
            // Binds the auto-unboxed id; existsInDb has already rejected a null id.
            stmt.setInt(1, data.pageNumber);
            stmt.executeUpdate();
            // dispose runs only after the update succeeded; on failure the catch returns before
            // it.
            this.dispose();
        }
        catch (SQLException ex) {
            error = ex;
            logger.error("image comment unlock failed");
            return false;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
        Main.markDocumentModified();
        return true;
    }

    /**
     * Marks the row KEEP, and clears its transcription and lock. Such rows drop out of the pending
     * queries, which only match NEW and DEFERRED, and out of findNotKeptByEvaluation.
     */
    public final boolean keepComment(Evaluation evaluation) {
        Connection con;
        try {
            con = database.getTransactionConnection2(this.getClass());
        }
        catch (SQLException ex) {
            database.returnTransactionConnection2(null, ex);
            return false;
        }
        SQLException error = null;
        try {
            if (!existsInDb(con)) {
                return false;
            }
            PreparedStatement stmt;
            // All three columns change in one statement, so a kept row never keeps a stale
            // transcription or lock.
            stmt = con.prepareStatement("UPDATE imagecomment SET state=?, transcription=NULL, transcribestarted = NULL WHERE id=?");
            stmt.setInt(1, PageState.KEEP.dbValue);
            stmt.setInt(2, data.pageNumber);
            stmt.executeUpdate();
            this.dispose();
        }
        catch (SQLException ex) {
            error = ex;
            return false;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
        Main.markDocumentModified();
        return true;
    }

    /**
     * Stores the row as DEFERRED with the given text and removes the lock. Deferred rows stay
     * pending, but reserveNext prefers NEW person codes unless the mode handles only person codes.
     */
    public final boolean deferWithText(String text) {
        Connection con;
        try {
            con = database.getTransactionConnection2(this.getClass());
        }
        catch (SQLException ex) {
            database.returnTransactionConnection2(null, ex);
            return false;
        }
        SQLException error = null;
        try {
            if (!existsInDb(con)) {
                return false;
            }
            PreparedStatement stmt;
            stmt = con.prepareStatement("UPDATE imagecomment SET state=?, transcription=?, transcribestarted = NULL WHERE id=?");
            stmt.setInt(1, PageState.DEFERRED.dbValue);
            // A text that Stuff.isEmpty reports as empty is stored as SQL NULL rather than an
            // empty string.
            if (Stuff.isEmpty(text, true)) {
                stmt.setNull(2, java.sql.Types.VARCHAR);
            }
            else {
                stmt.setString(2, text);
            }
            stmt.setInt(3, data.pageNumber);
            stmt.executeUpdate();
            this.dispose();
        }
        catch (SQLException ex) {
            error = ex;
            return false;
        }
        finally {
            database.returnTransactionConnection2(con, error);
        }
        Main.markDocumentModified();
        return true;
    }

    /**
     * Checks whether an image comment exists for the given course, person and
     * question.
     */
    public static boolean existsFor(Course2 evaluation, Person student, Question3 question) {
        PreparedStatementWrapper stmt = null;
        try {
            // The row-limit clause from the DBMS settings is appended, because the caller only
            // needs to know whether any matching row exists.
            stmt = database.getPreparedStatement(
                    "SELECT id FROM imagecomment WHERE veranstaltungid=? AND person=? AND frageid=? " +
                            de.talvano.zensus.Initializer.getDbmsSettings().limitClause());
            stmt.setInt(1, evaluation.getId().intValue());
            stmt.setInt(2, student.getId().intValue());
            stmt.setInt(3, question.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            // The answer is whether at least one row came back.
            return rs.next();
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Loads all image comments of the given raw data id.
     */
    public static List loadFromDB2(Integer rawId) {
        // Rows are matched on the rawdataid column, which insertComments fills with its
        // revealEvaluationId argument.
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement(
                    "SELECT id FROM imagecomment WHERE rawdataid=?");
            stmt.setInt(1, rawId.intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return readComments(rs, false);
        }
        finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * @return the id of this image comment
     */
    @Override
    public final Object getData() {
        // Returns the row id straight from data without calling ensureLoaded, and it is null after
        // clearId.
        return this.data.pageNumber;
    }

    public static String getDeferLabel() {
        // Each label is a message lookup with an empty argument array, so the texts come from the
        // message bundle, not from code.
        return Messages.getDefaultMessage("imagecomment.he.defer", new Object[0]);
    }

    public static String getAnonymizeLabel() {
        return Messages.getDefaultMessage("imagecomment.he.anonymize", new Object[0]);
    }

    public static String getKeepLabel() {
        return Messages.getDefaultMessage("imagecomment.he.keep", new Object[0]);
    }

    public static String getDeleteLabel() {
        return Messages.getDefaultMessage("imagecomment.he.delete", new Object[0]);
    }

    static {
        // The loader is created first, because the cache is built from it; getById depends on both
        // being set when the class loads.
        loader = new ImageCommentFactory();
        cache = CacheFactory.create(loader);
    }
}
