package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import de.talvano.zensus.Initializer;

/**
 * An access token (table token): a text that opens the evaluations and courses of its
 * authentication domain until it expires. Usages per course are recorded in wurdebenutzt.
 */
public class Token {

    public static final Logger logger = Logger.getLogger(Token.class);
    public static final Database database = Initializer.getDbmsHolder();

    public final TokenData data;
    /** The same values, under the names other code reads them by. */
    public final TokenData key;
    public final TokenData code;

    private Token(TokenData data) {
        this.data = data;
        this.key = data;
        this.code = data;
    }

    public final TokenType getType() {
        return data.type;
    }

    public final AuthDomain getDomain() {
        return data.domain;
    }

    /** The ids of the courses the token's domain holds. */
    public final Vector getEventIds() {
        Vector ids = new Vector();
        for (Iterator it = data.domain.getVeranstaltungen().iterator(); it.hasNext();) {
            ids.add(((Course2) it.next()).getId());
        }
        return ids;
    }

    /** When the pending questionnaire of this token for the course was last saved; null if none. */
    public final Long getLastUpdate(Course2 course) {
        PreparedStatementWrapper ps = database.prepareQuery(
                "SELECT lastupdate FROM pendingquestionnaire WHERE veranstaltungid=? AND token=?");
        ps.setInt(1, course.getId().intValue());
        ps.setString(2, localize(course.getId(), data.text));
        ResultSetWrapper rs = ps.executeQuery();
        Timestamp last = rs.next() ? rs.getTimestamp(1) : null;
        database.close(ps);
        return last == null ? null : Long.valueOf(last.getTime());
    }

    public final void setExpiry(long expiry) {
        data.setExpiry(Long.valueOf(expiry));
        setExpiry(data.text, data.expiry);
    }

    public final String getCaption() {
        return data.text;
    }

    public final String getText() {
        return data.text;
    }

    public final boolean isHandToken() {
        return data.type != null && data.type.getId().intValue() == TokenType.HAND;
    }

    public final boolean isUniversalToken() {
        return data.type != null && data.type.isUniversalType();
    }

    /** The end of validity in milliseconds; Long.MAX_VALUE when the token has no limit. */
    public final long getExpiry() {
        return data.expiry == null ? Long.MAX_VALUE : data.expiry.longValue();
    }

    public final long getValidUntil() {
        return getExpiry();
    }

    // ---------------------------------------------------------------- lookup

    public static Token find(String text) {
        if (text == null) {
            return null;
        }
        PreparedStatementWrapper ps = database.prepareQuery("SELECT authdomainid, tokentyp, expires FROM token WHERE textrep=?");
        ps.setString(1, text);
        ResultSetWrapper rs = ps.executeQuery();
        Token token = null;
        if (rs.next()) {
            Integer domainId = rs.getIntegerByName("authdomainid");
            Integer typeId = rs.getIntegerByName("tokentyp");
            Timestamp expires = rs.getTimestampByName("expires");
            token = new Token(new TokenData(text, AuthDomain.findById(domainId),
                    typeId == null ? null : TokenType.findById(typeId.intValue()),
                    expires == null ? null : Long.valueOf(expires.getTime())));
        }
        database.close(ps);
        return token;
    }

    public static Token get(String text) {
        return find(text);
    }

    public static boolean exists(String text) {
        PreparedStatementWrapper ps = database.prepareQuery("SELECT COUNT(*) FROM token WHERE textrep=?");
        ps.setString(1, text);
        ResultSetWrapper rs = ps.executeQuery();
        boolean found = rs.next() && rs.getInt(1) > 0;
        database.close(ps);
        return found;
    }

    private static Vector<Token> findAll(String sql, Integer... params) {
        Vector<String> texts = new Vector<String>();
        PreparedStatementWrapper ps = database.prepareQuery(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setInt(i + 1, params[i].intValue());
        }
        ResultSetWrapper rs = ps.executeQuery();
        while (rs.next()) {
            texts.add(rs.getString(1));
        }
        database.close(ps);
        Vector<Token> result = new Vector<Token>();
        for (String text : texts) {
            Token token = find(text);
            if (token != null) {
                result.add(token);
            }
        }
        return result;
    }

    /** The texts of all tokens of the domain, or of all tokens when domain is null. */
    public static Set<String> listTexts(AuthDomain domain) {
        Set<String> result = new HashSet<String>();
        PreparedStatementWrapper ps = database.prepareQuery(domain == null
                ? "SELECT textrep FROM token" : "SELECT textrep FROM token WHERE authdomainid=?");
        if (domain != null) {
            ps.setInt(1, domain.getId().intValue());
        }
        ResultSetWrapper rs = ps.executeQuery();
        while (rs.next()) {
            result.add(rs.getString(1));
        }
        database.close(ps);
        return result;
    }

    /** The tokens that open the evaluation, through its own domain or through one of its courses. */
    public static Vector listTokensForEval(Evaluation evaluation) {
        return findAll("SELECT DISTINCT t.textrep FROM token t WHERE t.authdomainid IN "
                + "(SELECT authdomainid FROM eval2domain WHERE evalid=?) OR t.authdomainid IN "
                + "(SELECT d.authdomainid FROM va2domain d, veranstaltung v WHERE d.veranstaltungid=v.id AND v.evalid=?)",
                evaluation.getId(), evaluation.getId());
    }

    /** The tokens of the domains of the course. */
    public static Vector listTokensForEvent(Course2 course) {
        return findAll("SELECT DISTINCT t.textrep FROM token t, va2domain d WHERE t.authdomainid=d.authdomainid AND d.veranstaltungid=?",
                course.getId());
    }

    /** How many tokens of the given type the domains hold together. */
    public static int countInDomains(Vector<AuthDomain> domains, TokenType type) {
        int count = 0;
        for (AuthDomain domain : domains) {
            PreparedStatementWrapper ps = database.prepareQuery("SELECT COUNT(*) FROM token WHERE authdomainid=? AND tokentyp=?");
            ps.setInt(1, domain.getId().intValue());
            ps.setInt(2, type.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            if (rs.next()) {
                count += rs.getInt(1);
            }
            database.close(ps);
        }
        return count;
    }

    /** The number of tokens of the current evaluation that have been handed out. */
    public static int getSentCount() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        return evaluation == null ? 0 : listTokensForEval(evaluation).size();
    }

    // ---------------------------------------------------------------- creation

    public static Token create(String text, AuthDomain domain, TokenType type) {
        return create(text, domain, type, (Long) null);
    }

    public static Token create(String text, AuthDomain domain, TokenType type, long expiry) {
        return create(text, domain, type, Long.valueOf(expiry));
    }

    public static Token create(String text, AuthDomain domain, TokenType type, Long expiry) {
        PreparedStatementWrapper ps = database.prepareStatement(
                "INSERT INTO token (textrep, authdomainid, tokentyp, expires) VALUES (?,?,?,?)");
        ps.setString(1, text);
        ps.setInt(2, domain.getId().intValue());
        ps.setInt(3, type.getId().intValue());
        if (expiry == null) {
            ps.setNull(4, java.sql.Types.TIMESTAMP);
        } else {
            ps.setTimestamp(4, new Timestamp(expiry.longValue()));
        }
        ps.executeUpdate();
        if (ps.hasFailed()) {
            logger.error("could not create token " + text, ps.lastException);
            database.close(ps);
            return null;
        }
        database.close(ps);
        return new Token(new TokenData(text, domain, type, expiry));
    }

    /** The tokens of the evaluation's domain that have the given type. */
    private static Token findOfType(Evaluation evaluation, int typeId) {
        PreparedStatementWrapper ps = database.prepareQuery("SELECT t.textrep FROM token t, eval2domain e "
                + "WHERE t.authdomainid=e.authdomainid AND e.evalid=? AND t.tokentyp=?");
        ps.setInt(1, evaluation.getId().intValue());
        ps.setInt(2, typeId);
        ResultSetWrapper rs = ps.executeQuery();
        String text = rs.next() ? rs.getString(1) : null;
        database.close(ps);
        return find(text);
    }

    /** The hand token of the evaluation, for typing in paper questionnaires; made when missing. */
    public static Token createHandToken(Evaluation evaluation) {
        Token token = findOfType(evaluation, TokenType.HAND);
        if (token == null) {
            String text;
            do {
                text = RandomStrings.generate(10);
            } while (exists(text));
            // Created expired: the hand token is activated explicitly.
            token = create(text, AuthDomain.findByEvaluation(evaluation), TokenType.findById(TokenType.HAND),
                    Long.valueOf(System.currentTimeMillis()));
        }
        return token;
    }

    public static Token getUniversalToken(Evaluation evaluation) {
        return findOfType(evaluation, TokenType.UNIVERSAL);
    }

    public static Token getOrCreateUniversalToken(Evaluation evaluation, String text) {
        Token token = getUniversalToken(evaluation);
        return token != null ? token : create(text, AuthDomain.findByEvaluation(evaluation), TokenType.getTypeFive());
    }

    // ---------------------------------------------------------------- changes

    public static void setExpiry(String text, Long expiry) {
        PreparedStatementWrapper ps = database.prepareStatement("UPDATE token SET expires=? WHERE textrep=?");
        if (expiry == null) {
            ps.setNull(1, java.sql.Types.TIMESTAMP);
        } else {
            ps.setTimestamp(1, new Timestamp(expiry.longValue()));
        }
        ps.setString(2, text);
        ps.executeUpdate();
        database.close(ps);
    }

    public static void updateExpiry(String text, long expiry) {
        setExpiry(text, Long.valueOf(expiry));
    }

    /** Gives the token a new text; its usages and short links follow it. */
    public static void renameToken(String oldText, String newText, Evaluation evaluation) {
        Token old = find(oldText);
        if (old == null || oldText.equals(newText)) {
            return;
        }
        Token created = create(newText, old.data.domain, old.data.type, old.data.expiry);
        if (created == null) {
            return;
        }
        String[] moves = { "UPDATE wurdebenutzt SET token=? WHERE token=?", "UPDATE shortlink SET token=? WHERE token=?" };
        for (String sql : moves) {
            PreparedStatementWrapper ps = database.prepareStatement(sql);
            ps.setString(1, created.data.text);
            ps.setString(2, oldText);
            ps.executeUpdate();
            database.close(ps);
        }
        PreparedStatementWrapper ps = database.prepareStatement("DELETE FROM token WHERE textrep=?");
        ps.setString(1, oldText);
        ps.executeUpdate();
        database.close(ps);
        logger.info("token renamed for evaluation " + (evaluation == null ? "-" : evaluation.getId()));
    }

    /**
     * Renames the token; when the new text already names a token, the old one is dropped and the
     * evaluation is linked to the domain of the existing one instead.
     */
    public static void renameAndRelink(String oldText, String newText, Evaluation evaluation) {
        Token target = find(newText);
        if (target == null || newText.equals(oldText)) {
            renameToken(oldText, newText, evaluation);
            return;
        }
        PreparedStatementWrapper ps = database.prepareStatement("DELETE FROM token WHERE textrep=?");
        ps.setString(1, oldText);
        ps.executeUpdate();
        database.close(ps);
        if (evaluation != null && !target.data.domain.getEvaluations().contains(evaluation)) {
            ps = database.prepareStatement("INSERT INTO eval2domain (authdomainid, evalid) VALUES (?,?)");
            ps.setInt(1, target.data.domain.getId().intValue());
            ps.setInt(2, evaluation.getId().intValue());
            ps.executeUpdate();
            database.close(ps);
        }
    }

    /** Deletes the tokens of the evaluation's domains that were never used. */
    public static void deleteUnusedForEval(Evaluation evaluation) {
        for (Iterator it = listTokensForEval(evaluation).iterator(); it.hasNext();) {
            Token token = (Token) it.next();
            if (token.countUsages() == 0) {
                PreparedStatementWrapper ps = database.prepareStatement("DELETE FROM shortlink WHERE token=?");
                ps.setString(1, token.data.text);
                ps.executeUpdate();
                database.close(ps);
                ps = database.prepareStatement("DELETE FROM token WHERE textrep=?");
                ps.setString(1, token.data.text);
                ps.executeUpdate();
                database.close(ps);
            }
        }
    }

    /** Writes expiry, type and domain of the token. */
    public final boolean save() {
        PreparedStatementWrapper ps = database.prepareStatement("UPDATE token SET authdomainid=?, tokentyp=?, expires=? WHERE textrep=?");
        ps.setInt(1, data.domain.getId().intValue());
        ps.setInt(2, data.type.getId().intValue());
        if (data.expiry == null) {
            ps.setNull(3, java.sql.Types.TIMESTAMP);
        } else {
            ps.setTimestamp(3, new Timestamp(data.expiry.longValue()));
        }
        ps.setString(4, data.text);
        ps.executeUpdate();
        boolean ok = !ps.hasFailed();
        database.close(ps);
        return ok;
    }

    /** Writes expiry, type and domain of the token on the caller's connection. */
    public final void persist(Connection connection) throws SQLException {
        PreparedStatement ps = connection.prepareStatement("UPDATE token SET authdomainid=?, tokentyp=?, expires=? WHERE textrep=?");
        ps.setInt(1, data.domain.getId().intValue());
        ps.setInt(2, data.type.getId().intValue());
        ps.setTimestamp(3, data.expiry == null ? null : new Timestamp(data.expiry.longValue()));
        ps.setString(4, data.text);
        ps.executeUpdate();
        ps.close();
    }

    /** Deletes the usage records of the token (all, or those of one course) on the caller's connection. */
    public final void deleteRelated(Connection connection, Integer courseId) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(courseId == null
                ? "DELETE FROM wurdebenutzt WHERE token=?" : "DELETE FROM wurdebenutzt WHERE token=? AND veranstaltungid=?");
        ps.setString(1, data.text);
        if (courseId != null) {
            ps.setInt(2, courseId.intValue());
        }
        ps.executeUpdate();
        ps.close();
    }

    /** Makes the token usable again for the course, after its rating was removed. */
    public final void resetForCourse(Connection connection, Integer courseId) throws SQLException {
        deleteRelated(connection, courseId);
    }

    // ---------------------------------------------------------------- usage

    private int countUsages() {
        PreparedStatementWrapper ps = database.prepareQuery("SELECT COUNT(*) FROM wurdebenutzt WHERE token=?");
        ps.setString(1, data.text);
        ResultSetWrapper rs = ps.executeQuery();
        int count = rs.next() ? rs.getInt(1) : 0;
        database.close(ps);
        return count;
    }

    /** How many more courses the token may rate; Integer.MAX_VALUE for domains without a limit. */
    public final int getRemainingUses() {
        int usages = data.domain.getUsages();
        return usages < 0 ? Integer.MAX_VALUE : Math.max(0, usages - countUsages());
    }

    public final boolean isUsedIn(Course2 course) {
        return isUsedInCourse(course.getId().intValue());
    }

    private boolean isUsedInCourse(int courseId) {
        PreparedStatementWrapper ps = database.prepareQuery("SELECT COUNT(*) FROM wurdebenutzt WHERE token=? AND veranstaltungid=?");
        ps.setString(1, data.text);
        ps.setInt(2, courseId);
        ResultSetWrapper rs = ps.executeQuery();
        boolean used = rs.next() && rs.getInt(1) > 0;
        database.close(ps);
        return used;
    }

    /**
     * Whether the participant holding this token answered every one of the questions (their ids):
     * the participant's raw data holds an answer to each. False for no questions.
     */
    public final boolean isAnsweredBy(List questionIds) {
        final Set ids = new HashSet(questionIds);
        if (ids.isEmpty()) {
            return false;
        }
        final StringBuilder sql = new StringBuilder("SELECT COUNT(DISTINCT r.frageid) FROM rawdata r, rawdatavl rv, participant p "
                + "WHERE r.id=rv.id AND rv.participantid=p.id AND p.token=? AND r.frageid IN (");
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(')');
        PreparedStatementWrapper ps = database.prepareQuery(sql.toString());
        ps.setString(1, data.text);
        int index = 2;
        for (Iterator it = ids.iterator(); it.hasNext();) {
            ps.setInt(index++, ((Number) it.next()).intValue());
        }
        ResultSetWrapper rs = ps.executeQuery();
        boolean answered = rs.next() && rs.getInt(1) == ids.size();
        database.close(ps);
        return answered;
    }

    /** Whether the token was used for the course with these data. */
    public final boolean isUsedIn(CourseSpec spec) {
        return spec != null && spec.id != null && isUsedInCourse(spec.id.intValue());
    }

    public final boolean isUsedIn(Evaluation evaluation) {
        PreparedStatementWrapper ps = database.prepareQuery("SELECT COUNT(*) FROM wurdebenutzt w, veranstaltung v "
                + "WHERE w.token=? AND w.veranstaltungid=v.id AND v.evalid=?");
        ps.setString(1, data.text);
        ps.setInt(2, evaluation.getId().intValue());
        ResultSetWrapper rs = ps.executeQuery();
        boolean used = rs.next() && rs.getInt(1) > 0;
        database.close(ps);
        return used;
    }

    /** Whether the token opens the evaluation, directly or through one of its courses. */
    public final boolean appliesTo(Evaluation evaluation) {
        if (data.domain.getEvaluations().contains(evaluation)) {
            return true;
        }
        for (Iterator it = data.domain.getVeranstaltungen().iterator(); it.hasNext();) {
            if (evaluation.equals(((Course2) it.next()).getEvaluation())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the token with the given text may still rate the course: it is not expired, opens
     * the course (or, for a print, the other evaluation) and has not been used up for it.
     */
    public static boolean isValidFor(String text, Course2 course, Evaluation printEvaluation) {
        Token token = find(text);
        if (token == null || System.currentTimeMillis() > token.getExpiry()) {
            return false;
        }
        Evaluation evaluation = printEvaluation != null ? printEvaluation : course.getEvaluation();
        boolean opens = token.data.domain.getVeranstaltungen().contains(course) || token.appliesTo(evaluation);
        if (!opens) {
            return false;
        }
        return token.isHandToken() || token.isUniversalToken() || !token.isUsedIn(course);
    }

    /** The key under which a pending questionnaire of this token is kept for the course. */
    public static String localize(Integer courseId, String text) {
        return text + "@" + courseId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Token && data.text.equals(((Token) o).data.text);
    }

    @Override
    public int hashCode() {
        return data.text.hashCode();
    }

    @Override
    public String toString() {
        return data.text;
    }
}
