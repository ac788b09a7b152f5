/*
 * Reads and writes free-text answers in the kommentar table, each row tied to an event, a person,
 * a question and a raw data id. Single comments come from a shared cache keyed by id through
 * getById. Their getters call ensureLoaded before touching data, readRow fills data from a row,
 * and createSaveStatement and delete write back. Static methods query or change rows directly and
 * return found rows as cached Comment objects through collectIds. Statements taken from the shared
 * db holder are handed back with returnPreparedStatement in a finally block, except the ones
 * selectByEvent and createSaveStatement pass to their callers.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A free text answer.
 */
public class Comment
       extends AbstractReloadable
       implements Deletable {

    private static final Logger LOG = Logger.getLogger(Comment.class);


    /**
     * Initialized once when the class loads; every query below draws its statements from this
     * holder.
     */
    private static Database db = Initializer.getDbmsHolder();

    /**
     * Column values of this comment; CommentFactory sets only its id. Being public, callers can
     * read the fields directly, bypassing the ensureLoaded calls in the getters.
     */
    public CommentData data = new CommentData();
    private static DbEntityStore factory;
    /**
     * The assignment inside the call stores in factory the same CommentFactory the cache is
     * created with, so both refer to one object.
     */
    private static LoadableFactory cache = CacheManager.create(factory = new CommentFactory());

    private Comment() {
    }

    // used by CommentFactory
    Comment(byte marker) {
        // The marker is ignored; the argument only gives CommentFactory a package-visible way to
        // construct a Comment.
        this();
    }

    public static Comment getById(int id) {
        // Boxes the id into the Integer key the cache is asked with, and casts the entry it hands
        // back to Comment.
        Integer pk = Integer.valueOf(id);
        return (Comment) cache.create(pk);
    }

    private static void insertRow(Connection con, CommentData row) {
        int aff = 0;
        int id = -1;
        PreparedStatement ps = null;
        try {
            // pk
            id = Initializer.getDbmsSettings().nextSequenceValue("kommentarseq");
            ps = con.prepareStatement("INSERT INTO kommentar (id,veranstaltungid, person, frageid, textrep, rawdataid, clearance) VALUES (?,?,?,?,?,?,?)");
            ps.setInt(1, id);
            // Ids are read straight from the data field of each linked entity, so event, person
            // and question must be non-null.
            ps.setInt(2, row.event.data.id);
            ps.setInt(3, row.person.data.id);
            ps.setInt(4, row.question.data.id);
            ps.setString(5, row.text);
            // rawDataId must be set; a null value throws NullPointerException here.
            ps.setInt(6, row.rawDataId.intValue());

            // TRUE is stored as 1; FALSE and null both become SQL NULL, which
            // findFreetextIdsByEvaluation selects with clearance IS NULL and which exists with
            // cleared=true does not count.
            if (row.clearance != null && row.clearance.booleanValue()) {
                ps.setInt(7, 1);
            }
            else {
                ps.setNull(7, Types.INTEGER);
            }

            aff = ps.executeUpdate();
            // Anything but exactly one affected row is logged and turned into an SQLException, so
            // the catch below handles it like a driver failure.
            if (aff != 1) {
                LOG.error("couldn't insert affected=" + aff);
                throw new SQLException();
            }
        }
        catch (SQLException e) {
            // sneakyThrow throws by itself; the throw keyword only tells the compiler this path
            // ends. Callers receive the SQLException unwrapped even though no method here declares
            // it.
            throw sneakyThrow(e);
        }
        finally {
            // Closes the statement on success and on failure; the connection belongs to the caller
            // and stays open.
            Database.closeStatements(ps);
        }
    }

    public static void insertAll(Connection con, Collection rows) {
        // Rows are inserted one by one on the caller's connection and must be CommentData. A
        // failing row stops the loop without undoing earlier inserts here, so any rollback is up
        // to the caller.
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            CommentData row = (CommentData) it.next();
            insertRow(con, row);
        }
    }

    public static void insertAllWithRawDataId(Connection con, Collection rows, Integer rawDataId) {
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            CommentData row = (CommentData) it.next();
            // Overwrites rawDataId on the caller's row objects before inserting, so they keep the
            // new value afterwards.
            row.rawDataId = rawDataId;
            insertRow(con, row);
        }
    }

    public static Vector loadTexts(Course2 event, Person person,
                                   Question3 question) {
        // The person's id must be non-null; unboxing a null id in the overload throws
        // NullPointerException.
        return loadTexts(event, person.getId(), question);
    }

    /** As above, with the person given by id (in exams the participant's record id). */
    public static Vector loadTexts(Course2 event, Integer personId,
                                   Question3 question) {
        Course2 kv = event;
        Question3 f = question;

        PreparedStatementWrapper ps = null;
        try {
            // Texts come back highest id first as Strings, not Comment objects; no match gives an
            // empty Vector.
            ps = db.getPreparedStatement("SELECT textrep FROM kommentar WHERE " +
                                         "veranstaltungid=? AND " +
                                         "person=? AND " +
                                         "frageid=? ORDER BY id DESC");
            ps.setInt(1, kv.getId().intValue());
            ps.setInt(2, personId.intValue());
            ps.setInt(3, f.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            Vector ret = new Vector();
            while (rs.next()) {
                ret.add(rs.getStringByName("textrep"));
            }
            return ret;
        }
        finally {
            // Runs also when binding or the query throws, so the pooled statement goes back in
            // both cases.
            db.returnPreparedStatement(ps);
        }
    }

    /**
     * Deletes the event's comments one at a time and counts them. Comments on questions that are
     * not free text are logged and kept. Comments on public questions go only when includingPublic
     * is true; the others always go. Example: one comment each on a non-public free-text question,
     * a public free-text question and a question that is not free text, with includingPublic
     * false, deletes one row and returns 1.
     */
    public static int deleteForEvent(Course2 event, boolean includingPublic) {

        PreparedStatementWrapper ps = null;
        PreparedStatementWrapper delPs = null;
        try {
            int ret = 0;

            ps = db.getPreparedStatement("SElECT id,frageid FROM kommentar WHERE veranstaltungid=?");

            // A second statement, so rows can be deleted while the result set of ps is still being
            // read.
            delPs = db.getPreparedStatement("DELETE FROM kommentar WHERE id=?");

            ps.setInt(1, event.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            while (rs.next()) {
                int questionId = rs.getIntByName("frageid");
                int commentId = rs.getIntByName("id");

                Question3 question = Question3.findById(Integer.valueOf(questionId));
                if (!question.isFreeText()) {
                    LOG.fatal("assertion fail: frage " + questionId + " not freetext, referenced from comment " + commentId);
                    continue;
                }

                if (question.isPublic()) {
                    // Inside this branch isPublic is already true, so the test reduces to
                    // includingPublic.
                    if (!(includingPublic && question.isPublic()))
                        continue;
                }

                ret++;

                delPs.setInt(1, commentId);
                delPs.execute();
            }

            return ret;

        }
        finally {
            db.returnPreparedStatement(ps);
            db.returnPreparedStatement(delPs);
        }
    }

    /**
     * True when at least one matching row exists. With cleared, only rows whose clearance column
     * is 1 count, that is rows written while the clearance value was TRUE.
     */
    public static boolean exists(Course2 event, Person person,
                                 Question3 question, boolean cleared) {
        PreparedStatementWrapper ps = null;
        try {
            if (cleared) {
                // limitClause comes from the DBMS settings and is appended to the text; only
                // whether a first row exists is read.
                ps =
                db.getPreparedStatement("SELECT id FROM kommentar WHERE " +
                                        "veranstaltungid=? AND " +
                                        "person=? AND " +
                                        "frageid=? AND " +
                                        "CLEARANCE=1 " +
                                        Initializer.getDbmsSettings().limitClause());
            }
            else {
                ps =
                db.getPreparedStatement("SELECT id FROM kommentar WHERE " +
                                        "veranstaltungid=? AND " +
                                        "person=? AND " +
                                        "frageid=? " +
                                        Initializer.getDbmsSettings().limitClause());
            }


            ps.setInt(1, event.getId().intValue());
            ps.setInt(2, person.getId().intValue());
            ps.setInt(3, question.getId().intValue());

            ResultSetWrapper rs = ps.executeQuery();
            return rs.next();
        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        // Writes every column from the getters, each of which calls ensureLoaded, and returns the
        // bound statement without running it; executing it and handing it back are left to the
        // caller. rawDataId must be non-null, and clearance is mapped as in insertRow.
        PreparedStatementWrapper ps = db.getPreparedStatement("UPDATE kommentar SET textrep=?, rawdataid=?, person=?, veranstaltungid=?, frageid=?, clearance=? WHERE id=?");
        ps.setString(1, this.getText());
        ps.setInt(2, getRawDataId().intValue());
        ps.setInt(3, getPerson().getId().intValue());
        ps.setInt(4, getEvent().getId().intValue());
        ps.setInt(5, getQuestion().getId().intValue());
        if (getClearance()) {
            ps.setInt(6, 1);
        }
        else {
            ps.setNull(6, Types.INTEGER);
        }
        ps.setInt(7, getId().intValue());
        return ps;
    }

    @Override
    final String getTableName() {
        return "kommentar";
    }

    public final Integer getId() {
        // Returns null after delete, because clearId resets the field.
        ensureLoaded();
        return data.id;
    }

    @Override
    final void clearId() {
        // Called by delete; afterwards getId returns null and so does toString.
        data.id = null;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {
        // Fills every field but id, which stays as the factory set it; linked entities are looked
        // up by their ids through each class's findById.
        data.event = Course2.findById(rs.getIntByName("veranstaltungid"));
        data.question = Question3.findById(rs.getIntByName("frageid"));
        data.person = Person.findById(rs.getIntByName("person"));
        data.text = rs.getStringByName("textrep");
        data.rawDataId = rs.getIntByName("rawdataid");
        Integer dbClearance = rs.getIntByName("clearance");

        // Any non-zero value becomes TRUE and 0 becomes FALSE.
        data.clearance = dbClearance.intValue() != 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    public final Course2 getEvent() {
        ensureLoaded();
        return data.event;
    }

    public final Person getPerson() {
        ensureLoaded();
        return data.person;
    }

    public final Question3 getQuestion() {
        ensureLoaded();
        return data.question;
    }

    public final String getText() {
        ensureLoaded();
        return data.text;
    }

    public final Integer getRawDataId() {
        ensureLoaded();
        return data.rawDataId;
    }

    // Mutators

    public final void setText(String text) {
        // Loads before overwriting the text, then flags the object through setModified2 so a later
        // save writes it.
        ensureLoaded();
        data.text = text;
        setModified2();
    }

    /**
     * Despite the name, returns Comment objects: every comment whose event has the given evalid,
     * found through a subselect on veranstaltung.
     */
    public static Vector findIdsByEvaluation(Evaluation eval) {
        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("SELECT kommentar.id " +
                                         "FROM kommentar " +
                                         "WHERE veranstaltungid IN (" +
                                         "SELECT id FROM veranstaltung where evalid=?)");
            ps.setInt(1, eval.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();

            return collectIds(rs);

        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    /**
     * Returns Comment objects for comments in the evaluation's events whose clearance is NULL and
     * whose question has publicrep=1.
     */
    public static Vector findFreetextIdsByEvaluation(Evaluation eval) {
        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("SELECT kommentar.id " +
                                         "FROM kommentar, frage " +
                                         "WHERE clearance IS NULL AND " +
                                         "frageid=frage.id AND frage.publicrep=1 AND " +
                                         "veranstaltungid IN (" +
                                         "SELECT id FROM veranstaltung where evalid=?)");
            ps.setInt(1, eval.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();

            return collectIds(rs);

        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    /**
     * Same filter and order as loadTexts, but yields Comment objects instead of texts.
     */
    public static Vector findIdsByEventPersonQuestion(Course2 event, Person p,
                                               Question3 question) {
        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("SELECT kommentar.id " +
                                         "FROM kommentar " +
                                         "WHERE veranstaltungid=? AND " +
                                         "person=? AND " +
                                         "frageid=? ORDER BY id DESC");
            ps.setInt(1, event.getId().intValue());
            ps.setInt(2, p.getId().intValue());
            ps.setInt(3, question.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();

            return collectIds(rs);

        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    public static Vector findIdsByQuestionAndEvents(Question3 question, List events) {
        // A null or empty list returns an empty Vector without a query, which also avoids an empty
        // IN () list.
        if (events == null || events.isEmpty())
            return new Vector(0);
        PreparedStatementWrapper ps = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT kommentar.id " +
                       "FROM kommentar " +
                       "WHERE frageid=? AND " +
                       "veranstaltungid IN (");
            // Event ids are written into the SQL text rather than bound; for events with ids 4, 7
            // and 9 the text ends IN (4,7,9) ORDER BY id DESC. The elements must be Course2.
            boolean first = true;
            Iterator eit = events.iterator();
            while (eit.hasNext()) {
                Course2 event = (Course2) eit.next();
                if (first)
                    first = false;
                else
                    sql.append(",");

                sql.append(event.getId());
            }
            sql.append(") ORDER BY id DESC");

            // Each different set of events yields a different statement text for
            // getPreparedStatement.
            ps = db.getPreparedStatement(sql.toString());

            ps.setInt(1, question.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();

            return collectIds(rs);

        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    /**
     * The event's comments, highest id first. The caller runs executeQuery, reads the rows and
     * only then hands the statement back with Database.returnPreparedStatement.
     */
    public static PreparedStatementWrapper selectByEvent(Course2 event) {
        PreparedStatementWrapper ps = db.getPreparedStatement("SELECT * " +
                                         "FROM kommentar " +
                                         "WHERE veranstaltungid=? ORDER BY id DESC");
        ps.setInt(1, event.getId().intValue());
        return ps;
    }

    private static Vector collectIds(ResultSetWrapper rs) {
        // Every id row becomes a cached Comment through getById, which is why the find methods
        // return Comments rather than Integers.
        Vector ret = new Vector();
        while (rs.next()) {
            ret.add(getById(rs.getIntByName("id")));
        }
        return ret;
    }

    public final Boolean getClearance() {
        ensureLoaded();
        // An unset clearance reads as FALSE, which createSaveStatement relies on when it unboxes
        // the result.
        if (data.clearance == null)
            return Boolean.FALSE;
        return data.clearance;
    }

    @Override
    public final boolean canDelete() {
        // Deletion is never refused.
        return true;
    }

    @Override
    public final void delete() {
        PreparedStatementWrapper ps = null;
        try {
            // Deletes the row, then clears the id, so a second call finds a null id and throws
            // NullPointerException at intValue. The cache is not touched here.
            ps = db.getPreparedStatement("DELETE FROM kommentar WHERE " +
                                         "id=?");
            ps.setInt(1, getId().intValue());
            ps.executeUpdate();

            clearId();

        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Returns the text of the comment for this raw data id whose question has attribute
     * is_personcode set to t, or an empty string when there is none. With several matches the
     * query sets no order, so which text comes back is not fixed.
     */
    public static String loadFromDB2(Integer rawDataId) {

        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement(
                    "SELECT textrep FROM kommentar, frageatt WHERE rawdataid=? AND kommentar.frageid = frageatt.id AND frageatt.attid='is_personcode' AND frageatt.att='t'");
            ps.setInt(1, rawDataId.intValue());
            ResultSetWrapper rs = ps.executeQuery();
            if (!rs.next())
                return "";
            return rs.getStringByName("textrep");
        }
        finally {
            db.returnPreparedStatement(ps);
        }
    }

    /**
     * Returns an empty string, not null, when no row matches; with several matches, the first row
     * the database yields.
     */
    public static String findText(Integer rawDataId, Integer questionId, Integer personId) {

        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement(
                    "SELECT textrep FROM kommentar WHERE rawdataid=? AND frageid=? AND person=?");
            ps.setInt(1, rawDataId.intValue());
            ps.setInt(2, questionId.intValue());
            ps.setInt(3, personId.intValue());

            ResultSetWrapper rs = ps.executeQuery();
            if (!rs.next())
                return "";
            // Column 1 is textrep, the only selected column.
            return rs.getString(1);
        }
        finally {
            db.returnPreparedStatement(ps);
        }

    }

    /**
     * Returns Comment objects, not ids, via collectIds.
     */
    public static List findIdsByRawDataId(Integer rawDataId) {
        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("SELECT id FROM kommentar " +
                                         "WHERE rawdataid=?");
            ps.setInt(1, rawDataId.intValue());
            ResultSetWrapper rs = ps.executeQuery();
            return collectIds(rs);
        }
        finally {
            db.returnPreparedStatement(ps);

        }

    }

    /** The same table with each question described by its text in the given language. */
    public static String buildHtmlTable(List comments, boolean anonymize, boolean personCodeOnly, de.talvano.common.Language language) {
        return buildHtmlTable(comments, anonymize, personCodeOnly, TextDescriber.forQuestions(language));
    }

    /**
     * Builds an HTML table with the header cells Frage and Antwort and one row per Comment, in
     * list order. The question cell holds the output of textDescriber.describe, and the answer
     * text goes through escapeHtml.
     */
    public static String buildHtmlTable(List comments,
                                        boolean anonymize, boolean personCodeOnly,
                                        TextDescriber textDescriber) {
        StringBuffer ret = new StringBuffer();
        ret.append("<table cellpadding=\"8\" border=\"1\">");
        ret.append("<tr>");      
        ret.append("<th>");
        ret.append("Frage");
        ret.append("</th>");
        ret.append("<th>");
        ret.append("Antwort");
        ret.append("</th>");
        ret.append("</tr>");

        Iterator it = comments.iterator();
        while (it.hasNext()) {
            Comment comment = (Comment) it.next();
            ret.append("<tr>");
            ret.append("<td>");
            ret.append(textDescriber.describe(comment.getQuestion()));
            ret.append("</td>");

            ret.append("<td>");
            ret.append(escapeHtml(comment.getText()));
            ret.append("</td>");
            ret.append("</tr>");
        }
        ret.append("</table>");
        return ret.toString();

    }

    /**
     * Replaces the five characters < > & " ' with entities, so a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;; null stays null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }

    /**
     * Binds clientId to pendingid and returns the antwort value of the first row the join yields,
     * or an empty string when it yields none.
     */
    public static String getPersonCodeByPendingId(int clientId) {
        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement(
                    "SELECT antwort FROM pendingdata, kommentar, frageatt WHERE " +
                    "pendingid=? AND kommentar.frageid = frageatt.id AND frageatt.attid='is_personcode' AND frageatt.att='t'");
            ps.setInt(1, clientId);
            ResultSetWrapper rs = ps.executeQuery();
            if (!rs.next())
                return "";
            return rs.getStringByName("antwort");
        }
        finally {
            db.returnPreparedStatement(ps);

        }

    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        // getId runs first and calls ensureLoaded, so data.event and data.text are read after
        // loading; a deleted comment gives null.
        if (getId() == null)
            return null;
        buff.append(data.event.getName());
        buff.append(": ");
        buff.append(Stuff.truncate(data.text, 50));
        return buff.toString();
    }

    @Override
    public final Object getData() {
        // Returns the id, not the CommentData object.
        return this.data.id;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown
        // unchanged; T is inferred as RuntimeException at the call, which keeps the compiler from
        // demanding a throws clause.
        throw (T) thrown;
    }

    /** Marks the comment as changed, so the next save writes it. */
    public final void markDirty() {
        setModified2();
    }

    /** Writes the comment if it has been changed; see writeChanges. */
    public boolean save() {
        return writeChanges();
    }
}
