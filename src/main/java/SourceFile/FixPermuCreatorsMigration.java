/*
 * Clears the att value of each fragenkatalogatt row whose attid starts with "pcre." and whose att
 * ends in a hyphen followed by digits. A query selects the candidate rows, and a prepared UPDATE
 * keyed on id and attid blanks each match as it is read.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

public final class FixPermuCreatorsMigration extends Migration
{
    @Override
    public final String getName()
    {
        return "fixpermucreators";
    }

    @Override
    public final Date getDate ()
    {
        // month 12 rolls over into January of the following year
        return new GregorianCalendar(2013, 12, 6, 11, 30).getTime ();
    }

    @Override
    public final void migrate(Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException
    {
        final PreparedStatement ps = prepareStatement(conn, dialect, "UPDATE fragenkatalogatt SET att='' WHERE id=? AND attid=?");
        final ResultSet resultSet = executeQuerySql (conn, dialect, "SELECT id, attid, att FROM fragenkatalogatt WHERE attid LIKE 'pcre.%'");
        String att;
        while (resultSet.next())
        {
            // Example: "abc-12" matches and is cleared, while "abc-12x" or "abc" is kept.
            if ((att = resultSet.getString(3)).matches(".*-\\d+$"))
            {
                ps.setInt(1, resultSet.getInt(1));
                ps.setString(2, resultSet.getString(2));
                ps.executeUpdate();
            }

        }
    }
}
