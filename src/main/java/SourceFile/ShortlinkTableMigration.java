/*
 * Migration shortlink_table creates the shortlink table, keyed by shortname and with an optional
 * token that references table token. It then removes a trailing "app" from the portal.url property
 * of fachid 1 and commits. Each SQL string passes through helper.applyReplacements before it runs.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jetbrains.annotations.NonNls;

/**
 * Adds the table "shortlink" and strips a trailing "app" from the portal URL.
 */
public final class ShortlinkTableMigration extends Migration {
    @Override
    @NonNls
    public final String getName() {
        return "shortlink_table";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2013, 3, 15, 13, 0).getTime();
    }

    @Override
    public final void migrate(final Connection con, final SqlDialect helper, final SchemaUpdateDialog context) throws SQLException {
        String queryCreateSchema =
                "CREATE TABLE shortlink ("
                        + " shortname VARCHAR(60) NOT NULL,"
                        + " urlinfix VARCHAR NULL,"
                        + " token VARCHAR NULL,"
                        + " CONSTRAINT shortlink_pkey PRIMARY KEY(shortname),"
                        + " CONSTRAINT shortlink_token_ref FOREIGN KEY(token) REFERENCES token)";
        queryCreateSchema = helper.applyReplacements(queryCreateSchema);
        // try-with-resources closes the statement; if creation fails, the exception propagates and
        // the commit below never runs.
        try (Statement createStmt = con.createStatement()) {
            createStmt.executeUpdate(queryCreateSchema);
        }

        ResultSet rs;
        String query = "SELECT value FROM properties WHERE keyrep='portal.url' AND fachid=1";
        query = helper.applyReplacements(query);

        try (Statement selectStmt = con.createStatement()) {
            // Only the first matching row is read, and when no portal.url row exists nothing is
            // updated.
            if ((rs = selectStmt.executeQuery(query)).next()) {
                String url = rs.getString(1);

                // Only the suffix is tested: a value ending in "/app" keeps its slash, and one
                // ending in "webapp" becomes "web".
                if (url.endsWith("app")) {
                    try (PreparedStatement st = con.prepareStatement(
                            helper.applyReplacements("UPDATE properties SET value=? WHERE keyrep='portal.url' AND fachid=1"))) {
                        st.setString(1, url.replaceFirst("app$", ""));
                        st.executeUpdate();
                    }
                }
            }
        }

        // The commit is issued explicitly on the given connection, so the new table and the
        // property update are both committed at this point.
        con.commit();
    }
}
