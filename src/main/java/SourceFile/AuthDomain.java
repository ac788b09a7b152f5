/*
 * Maps rows of the authdomain table to objects and keeps their links to evaluations (eval2domain)
 * and courses (va2domain). The static finders load a domain by id, by evaluation or by an exact
 * set of courses, and otherwise create one through insertNew followed by link. An instance holds
 * only its id, usage limit and prefix in memory; the linked courses and evaluations are queried
 * again on each call. Most methods prepare, execute and close statements through the shared
 * database holder, while the three methods that take a Connection run on the caller's connection
 * and pass on SQLException.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import de.talvano.zensus.Initializer;

/**
 * An authentication domain (table authdomain): the set of evaluations (eval2domain) and courses
 * (va2domain) for which the tokens of the domain are valid.
 */
public class AuthDomain {

    private static final Logger logger = Logger.getLogger(AuthDomain.class);
    /**
     * Shared by every method except deleteVeranstaltungLink, hasLinks and deleteAll, which use the
     * Connection they are given.
     */
    private static final Database database = Initializer.getDbmsHolder();

    public final Integer id;
    /** How often a token of this domain may be used; -1 means without limit. */
    private int usages = -1;
    /** Tag given at creation, e.g. the prefix of the tokens that belong to the domain. */
    private String prefix;

    private AuthDomain(Integer id) {
        this.id = id;
    }

    public final Integer getId() {
        return id;
    }

    /** Loads the domain with the given id, without checking that the row exists. */
    public static AuthDomain findById(Integer id) {
        // When no row matches, usages stays at its default of -1, because withUsages only
        // overwrites it with a stored non-null value.
        return id == null ? null : new AuthDomain(id).withUsages();
    }

    /**
     * Returns this so that finders can chain it after the constructor; a missing row or a NULL
     * column leaves usages unchanged.
     */
    private AuthDomain withUsages() {
        PreparedStatementWrapper ps = database.prepareQuery("SELECT usages FROM authdomain WHERE id=?");
        ps.setInt(1, id.intValue());
        ResultSetWrapper rs = ps.executeQuery();
        Integer stored = rs.next() ? rs.getIntegerByName("usages") : null;
        if (stored != null) {
            usages = stored.intValue();
        }
        database.close(ps);
        return this;
    }

    /**
     * Synchronized on the class, so calls in this process cannot compute the same next id. For
     * example, a stored maximum of 41 gives the new domain id 42.
     */
    private static synchronized AuthDomain insertNew() {
        ResultSetWrapper rs = database.query("SELECT MAX(id) FROM authdomain");
        int next = rs.next() ? rs.getInt(1) + 1 : 1;
        PreparedStatementWrapper ps = database.prepareStatement("INSERT INTO authdomain (id) VALUES (?)");
        ps.setInt(1, next);
        ps.executeUpdate();
        // The failure is only logged, and a domain object with the computed id is returned anyway.
        if (ps.hasFailed()) {
            logger.error("could not create auth domain " + next, ps.lastException);
        }
        database.close(ps);
        return new AuthDomain(Integer.valueOf(next));
    }

    private void link(String table, String column, Integer target) {
        PreparedStatementWrapper ps = database.prepareStatement(
                "INSERT INTO " + table + " (authdomainid, " + column + ") VALUES (?,?)");
        ps.setInt(1, id.intValue());
        ps.setInt(2, target.intValue());
        ps.executeUpdate();
        database.close(ps);
    }

    /** A new domain for the given evaluation. */
    public static AuthDomain create(Evaluation evaluation) {
        AuthDomain domain = insertNew();
        domain.link("eval2domain", "evalid", evaluation.getId());
        return domain;
    }

    /** A new domain that holds the given courses. */
    public static AuthDomain createWithVeranstaltungen(Collection courses, String prefix) {
        AuthDomain domain = insertNew();
        // The prefix is kept only on this object; persist writes usages alone, so it is not
        // stored.
        domain.prefix = prefix;
        domain.addCourses(courses, false);
        return domain;
    }

    /** Links further courses; with shared set, courses already in the domain are skipped. */
    public final void addCourses(Collection courses, boolean shared) {
        // The present links are read once before the loop, and membership is tested with Course2
        // equals.
        List present = getVeranstaltungen();
        for (Iterator it = courses.iterator(); it.hasNext();) {
            Course2 course = (Course2) it.next();
            if (!present.contains(course)) {
                link("va2domain", "veranstaltungid", course.getId());
            } else if (!shared) {
                logger.debug("course " + course.getId() + " is already in domain " + id);
            }
        }
    }

    private static Integer firstId(String sql, int param) {
        PreparedStatementWrapper ps = database.prepareQuery(sql);
        ps.setInt(1, param);
        ResultSetWrapper rs = ps.executeQuery();
        // Only the first row is used; no row gives null.
        Integer result = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
        database.close(ps);
        return result;
    }

    /** The domain of the evaluation; one is created when it has none yet. */
    public static AuthDomain findByEvaluation(Evaluation evaluation) {
        Integer domainId = firstId("SELECT authdomainid FROM eval2domain WHERE evalid=?", evaluation.getId().intValue());
        // An evaluation with a row in eval2domain gets that domain with its usages loaded;
        // otherwise a new domain is inserted and linked to it.
        return domainId != null ? new AuthDomain(domainId).withUsages() : create(evaluation);
    }

    /** The domain that holds only this course; one is created when it has none yet. */
    public static AuthDomain findByVeranstaltung(Course2 course) {
        List<Course2> list = new Vector<Course2>();
        list.add(course);
        return findOrCreateForVeranstaltungen(list);
    }

    /** The domain that holds exactly the given courses, or a new one for them. */
    public static AuthDomain findOrCreateForVeranstaltungen(List courses) {
        // An empty list skips the search and falls through to creating a domain with no courses.
        if (!courses.isEmpty()) {
            Course2 first = (Course2) courses.get(0);
            PreparedStatementWrapper ps = database.prepareQuery("SELECT authdomainid FROM va2domain WHERE veranstaltungid=?");
            ps.setInt(1, first.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            Vector<Integer> candidates = new Vector<Integer>();
            while (rs.next()) {
                candidates.add(Integer.valueOf(rs.getInt(1)));
            }
            // The candidate ids are collected and the query is closed before getVeranstaltungen
            // opens its own query for each candidate.
            database.close(ps);
            for (Integer candidate : candidates) {
                AuthDomain domain = new AuthDomain(candidate);
                List present = domain.getVeranstaltungen();
                // The size check rules out supersets. For courses {A, B}, a domain holding {A, B,
                // C} fails here, while one holding exactly {A, B} matches.
                if (present.size() == courses.size() && present.containsAll(courses)) {
                    // Usages are read only for the domain that matches.
                    return domain.withUsages();
                }
            }
        }
        return createWithVeranstaltungen(courses, null);
    }

    /** Every domain whose tokens are valid for the course: its own and its evaluation's. */
    public static Vector<AuthDomain> findDomainsOf(Course2 course) {
        Vector<AuthDomain> result = new Vector<AuthDomain>();
        PreparedStatementWrapper ps = database.prepareQuery(
                "SELECT authdomainid FROM va2domain WHERE veranstaltungid=? UNION SELECT authdomainid FROM eval2domain WHERE evalid=?");
        ps.setInt(1, course.getId().intValue());
        ps.setInt(2, course.getEvaluation().getId().intValue());
        ResultSetWrapper rs = ps.executeQuery();
        while (rs.next()) {
            result.add(new AuthDomain(Integer.valueOf(rs.getInt(1))));
        }
        database.close(ps);
        // Usages are loaded only after the listing query is closed.
        for (AuthDomain domain : result) {
            domain.withUsages();
        }
        return result;
    }

    public final Vector getVeranstaltungen() {
        Vector result = new Vector();
        PreparedStatementWrapper ps = database.prepareQuery("SELECT veranstaltungid FROM va2domain WHERE authdomainid=?");
        ps.setInt(1, id.intValue());
        ResultSetWrapper rs = ps.executeQuery();
        while (rs.next()) {
            // Ids whose course cannot be found are skipped, so the result may be shorter than the
            // number of link rows.
            Course2 course = Course2.findById(rs.getInt(1));
            if (course != null) {
                result.add(course);
            }
        }
        database.close(ps);
        return result;
    }

    public final Vector getEvaluations() {
        Vector result = new Vector();
        PreparedStatementWrapper ps = database.prepareQuery("SELECT evalid FROM eval2domain WHERE authdomainid=?");
        ps.setInt(1, id.intValue());
        ResultSetWrapper rs = ps.executeQuery();
        while (rs.next()) {
            Evaluation evaluation = Evaluation.loadFromDB2(Integer.valueOf(rs.getInt(1)));
            if (evaluation != null) {
                result.add(evaluation);
            }
        }
        database.close(ps);
        return result;
    }

    public final Vector getLinkedEvaluations() {
        return getEvaluations();
    }

    public final boolean hasEvaluationId(Integer evaluationId) {
        PreparedStatementWrapper ps = database.prepareQuery("SELECT COUNT(*) FROM eval2domain WHERE authdomainid=? AND evalid=?");
        ps.setInt(1, id.intValue());
        ps.setInt(2, evaluationId.intValue());
        ResultSetWrapper rs = ps.executeQuery();
        boolean found = rs.next() && rs.getInt(1) > 0;
        database.close(ps);
        return found;
    }

    /** Whether the course with the given key (its id as text) is linked to the domain. */
    public final boolean hasVeranstaltung(String courseKey) {
        for (Iterator it = getVeranstaltungen().iterator(); it.hasNext();) {
            // The key is turned into text with String.valueOf before it is compared, so courseKey
            // must be written exactly in that form.
            if (String.valueOf(((Course2) it.next()).getKey()).equals(courseKey)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the domain opens the evaluation, directly or through one of its courses. */
    public final boolean covers(Evaluation evaluation) {
        if (hasEvaluationId(evaluation.getId())) {
            return true;
        }
        // A domain that links only courses still covers their evaluation; for a course whose
        // getEvaluation equals the argument, this returns true.
        for (Iterator it = getVeranstaltungen().iterator(); it.hasNext();) {
            if (evaluation.equals(((Course2) it.next()).getEvaluation())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The number of participants the tokens are meant for: of the linked courses, or with
     * limited unset also of all courses of the linked evaluations.
     */
    public final int getMaxParticipants(boolean limited) {
        int sum = 0;
        for (Iterator it = getVeranstaltungen().iterator(); it.hasNext();) {
            sum += ((Course2) it.next()).getParticipants();
        }
        // With limited set, evaluation counts are added only when the courses sum to zero. Courses
        // of 20 and 15 give 35 with limited set, and 35 plus every linked evaluation's count
        // without it; a null count adds 0.
        if (!limited || sum == 0) {
            for (Iterator it = getEvaluations().iterator(); it.hasNext();) {
                Integer count = ((Evaluation) it.next()).getParticipantCount();
                sum += count == null ? 0 : count.intValue();
            }
        }
        return sum;
    }

    /** A text naming the evaluations and courses of the domain. */
    public final String describeLinks() {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = getEvaluations().iterator(); it.hasNext();) {
            // Evaluations are listed first, then courses, each separated by a comma and a space,
            // without a leading separator.
            sb.append(sb.length() > 0 ? ", " : "").append(it.next());
        }
        for (Iterator it = getVeranstaltungen().iterator(); it.hasNext();) {
            sb.append(sb.length() > 0 ? ", " : "").append(it.next());
        }
        return sb.toString();
    }

    public final int getUsages() {
        return usages;
    }

    public final void setUsages(int usages) {
        this.usages = usages;
    }

    public final String getPrefix() {
        return prefix;
    }

    /** Writes the usage count. */
    public final void persist() {
        // Only usages is written; the links and the prefix are left untouched.
        PreparedStatementWrapper ps = database.prepareStatement("UPDATE authdomain SET usages=? WHERE id=?");
        ps.setInt(1, usages);
        ps.setInt(2, id.intValue());
        ps.executeUpdate();
        if (ps.hasFailed()) {
            logger.error("could not store usages of auth domain " + id, ps.lastException);
        }
        database.close(ps);
    }

    public static void deleteVeranstaltungLink(Connection connection, Integer domainId, Integer courseId) throws SQLException {
        PreparedStatement ps = connection.prepareStatement("DELETE FROM va2domain WHERE authdomainid=? AND veranstaltungid=?");
        ps.setInt(1, domainId.intValue());
        ps.setInt(2, courseId.intValue());
        ps.executeUpdate();
        ps.close();
    }

    /** Whether any evaluation or course still refers to the domain. */
    public static boolean hasLinks(Connection connection, Integer domainId) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(
                "SELECT (SELECT COUNT(*) FROM va2domain WHERE authdomainid=?) + (SELECT COUNT(*) FROM eval2domain WHERE authdomainid=?) FROM authdomain WHERE id=?");
        ps.setInt(1, domainId.intValue());
        ps.setInt(2, domainId.intValue());
        ps.setInt(3, domainId.intValue());
        ResultSet rs = ps.executeQuery();
        boolean linked = rs.next() && rs.getInt(1) > 0;
        ps.close();
        return linked;
    }

    /** Deletes the domain with its tokens and everything that refers to them. */
    public static void deleteAll(Connection connection, Integer domainId) throws SQLException {
        // Rows that refer to tokens (wurdebenutzt, shortlink) go first, because they select tokens
        // of this domain through the token table; then the tokens themselves, the link rows, and
        // finally the domain row. Each statement has exactly one parameter, the domain id.
        String[] statements = {
                "DELETE FROM wurdebenutzt WHERE token IN (SELECT textrep FROM token WHERE authdomainid=?)",
                "DELETE FROM shortlink WHERE token IN (SELECT textrep FROM token WHERE authdomainid=?)",
                "DELETE FROM token WHERE authdomainid=?",
                "DELETE FROM va2domain WHERE authdomainid=?",
                "DELETE FROM eval2domain WHERE authdomainid=?",
                "DELETE FROM authdomain WHERE id=?" };
        // A statement is prepared and closed for each step; commit and rollback are left to
        // whoever owns the connection.
        for (String sql : statements) {
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setInt(1, domainId.intValue());
            ps.executeUpdate();
            ps.close();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend on the id alone, so two objects for the same row are equal
        // even when their usages or prefix differ.
        return o instanceof AuthDomain && id.equals(((AuthDomain) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
