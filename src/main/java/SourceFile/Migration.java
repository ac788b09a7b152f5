/*
 * Base type for database schema migrations. Each subclass supplies a name, a date and the migrate
 * step, and gets helpers that pass SQL through the dialect's applyReplacements before running it
 * on the given connection. A migration counts as applied when the properties table holds the key
 * "dbschema.mig." plus its name for the root subject. Migrations sort by date, and by a localized
 * comparison of their names when the dates are equal.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class Migration implements Comparable
{
    @NonNls
    public abstract String getName();

    public abstract Date getDate();

    public abstract void migrate (Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException;

    /**
     * Uses the shared database holder rather than a migration connection. The prepared statement
     * is handed back in finally, even when the query fails.
     */
    public final boolean isApplied() {
        final Database casp = Initializer.getDbmsHolder ();
        PreparedStatementWrapper pstmt = null;
        ResultSetWrapper rs;
        try {
            pstmt = casp.getPreparedStatement ("SELECT keyrep FROM properties WHERE keyrep=? AND fachid=" + Subject.ROOT_ID);
            pstmt.setString(1, "dbschema.mig." + getName());
            rs = pstmt.executeQuery();
            return rs.next();
        } finally {
            casp.returnPreparedStatement(pstmt);
        }
    }

    protected static PreparedStatement prepareStatement (Connection c, SqlDialect dialect, @NonNls String sql) throws SQLException
    {
        return c.prepareStatement (dialect.applyReplacements (sql));
    }

    protected static int executeUpdateSql (Connection c, SqlDialect dialect, @NonNls String sql) throws SQLException
    {
        final Statement stmt = c.createStatement ();
        try {
            return stmt.executeUpdate (dialect.applyReplacements (sql));
        } finally {
            Database.closeStatements (stmt);
        }
    }

    /**
     * The statement stays open because the returned result set reads from it.
     */
    protected static ResultSet executeQuerySql (Connection c, SqlDialect dialect, @NonNls String sql) throws SQLException
    {
        return c.createStatement ().executeQuery (dialect.applyReplacements (sql));
    }

    /**
     * Defaults to the name; FixRelationsMigration, for example, returns a readable text instead.
     */
    public String getDescription()
    {
        return getName();
    }

    @Override
    public int compareTo(@NotNull final Object o) {
        final int r;
        final Migration f = (Migration) o;
        final Migration t = this;
        if ((r = t.getDate().compareTo(f.getDate())) == 0)
            return Messages.compareLocalized(t.getName(), f.getName());
        else return r;
    }
}
