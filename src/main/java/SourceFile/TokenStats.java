/*
 * Gathers token statistics of one evaluation with three queries in one lazy load. The first counts
 * tokens of the first token type in auth domains linked to the evaluation itself. The second
 * counts distinct token texts in domains linked to its courses. The third adds up the distinct
 * used tokens from both kinds of domain. getTotalCount adds the first two counts, and the other
 * getters expose each count directly. getCount, getEventCount and getGlobalCount return
 * getTotalCount, getDistinctCount and getTokenCount.
 */
package SourceFile;

import java.sql.Connection;

public final class TokenStats extends LazyLoadable {
    private int tokenCount;
    private int distinctTokenCount;
    private int usedTokenCount;

    /** The database the counts are read from. */
    private final Database database = de.talvano.zensus.Initializer.getDbmsHolder();

    public TokenStats(Evaluation evaluation) {
        super(evaluation);
    }

    @Override
    protected final boolean doSave() {
        return true;
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper ps = null;
        try {
            // All counts start at 0, so after a failed query the counts not yet read stay 0 rather
            // than keeping values from an earlier load.
            tokenCount = distinctTokenCount = usedTokenCount = 0;

            // The token type id is put into the SQL text rather than bound as a parameter, and
            // only tokens of that type count toward tokenCount.
            ps = database.getPreparedStatement(
                    "SELECT COUNT(*) FROM token, authdomain, eval2domain " +
                    "WHERE eval2domain.evalid=? " +
                    "  AND eval2domain.authdomainid=authdomain.id " +
                    "  AND token.authdomainid=authdomain.id " +
                    "  AND token.tokentyp=" + TokenType.getTypeOne().getId()
            );
            ps.setInt(1, ((Evaluation) owner).getId());
            ResultSetWrapper rs = ps.executeQuery();
            if (ps.hasException()) return false;
            rs.next();
            tokenCount = rs.getInt(1);

            database.returnPreparedStatement(ps);
            // Course tokens are counted by distinct text, so a token shared by two courses of the
            // evaluation counts once.
            ps = database.getPreparedStatement(
                    "SELECT COUNT(DISTINCT token.textrep) FROM token, authdomain, va2domain, veranstaltung " +
                    "WHERE veranstaltung.evalid=? " +
                    "  AND va2domain.veranstaltungid=veranstaltung.id " +
                    "  AND va2domain.authdomainid=authdomain.id " +
                    "  AND token.authdomainid=authdomain.id"
            );
            ps.setInt(1, ((Evaluation) owner).getId());
            ResultSetWrapper rs2 = ps.executeQuery();
            if (ps.hasException()) return false;
            rs2.next();
            distinctTokenCount = rs2.getInt(1);

            database.returnPreparedStatement(ps);

            // The two subqueries are summed: distinct used tokens found through course domains
            // plus those found through evaluation domains. A used token reachable both ways is
            // counted in each subquery.
            ps = database.getPreparedStatement(
                    "SELECT " +
                    "(SELECT COUNT(DISTINCT(w.token)) FROM wurdebenutzt w, token, authdomain, va2domain, veranstaltung" +
                    " WHERE w.token=textrep " +
                    " AND veranstaltung.evalid=? " +
                    " AND va2domain.veranstaltungid=veranstaltung.id " +
                    " AND va2domain.authdomainid=authdomain.id " +
                    " AND token.authdomainid=authdomain.id " +
                    ") + " +
                    "  ( SELECT COUNT(DISTINCT(w.token)) " +
                    "    FROM wurdebenutzt w, token, authdomain, eval2domain " +
                    "    WHERE w.token=textrep " +
                    "     AND eval2domain.evalid=? " +
                    "     AND eval2domain.authdomainid=authdomain.id " +
                    "     AND token.authdomainid=authdomain.id " +
                    ") " +
                    "FROM fach AS usedtokens"
            );

            // Both placeholders take the same evaluation id, one for each subquery.
            ps.setInt(1, ((Evaluation) owner).getId());
            ps.setInt(2, ((Evaluation) owner).getId());
            ResultSetWrapper rs4 = ps.executeQuery();
            if (ps.hasException()) return false;
            // Only the first result row is read.
            rs4.next();
            usedTokenCount = rs4.getInt(1);
        } finally {
            database.returnPreparedStatement(ps);
        }
        return true;
    }

    /**
     * Liefert die Anzahl der Tokens.
     */
    public final int getTotalCount() {
        ensureLoaded();
        // Example: 10 global tokens and 25 distinct course tokens give 35.
        return tokenCount + distinctTokenCount;
    }

    public final int getUsedCount() {
        ensureLoaded();
        return usedTokenCount;
    }

    public final int getTokenCount() {
        ensureLoaded();
        return tokenCount;
    }

    public final int getDistinctCount() {
        ensureLoaded();
        return distinctTokenCount;

    }

    /** All tokens of the evaluation, global and of its courses. */
    public final int getCount() {
        return getTotalCount();
    }

    /** The tokens of the evaluation's courses. */
    public final int getEventCount() {
        return getDistinctCount();
    }

    /** The global tokens of the evaluation. */
    public final int getGlobalCount() {
        return getTokenCount();
    }

    @Override
    protected final void onSave(Connection connection) {
    }
}
