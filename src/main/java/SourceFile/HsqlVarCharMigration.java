/*
 * On HSQLDB only, converts to LONGVARCHAR each CHARACTER VARYING column in the PUBLIC schema whose
 * maximum length is at least 32768 and below 16000000. It reads the matching table and column
 * names from INFORMATION_SCHEMA.COLUMNS, ordered by table, and issues one ALTER TABLE per column
 * through its own short-lived statement. Other database systems are left unchanged.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class HsqlVarCharMigration extends Migration
{
    private static final Logger logger = Logger.getLogger(HsqlVarCharMigration.class);

    @Override
    public final String getName ()
    {
        return "hsql_var_char";
    }

    @Override
    public final Date getDate ()
    {
        return new GregorianCalendar (2014, Calendar.APRIL, 25, 12, 58).getTime ();
    }

    @Override
    public final void migrate(Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException
    {
        // The comparison is exact and case-sensitive, so the conversion runs only for a dialect
        // that reports "hsqldb".
        if (dialect.dbmsName().equals("hsqldb"))
        {
            final PreparedStatement cols = conn.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC' AND DATA_TYPE = 'CHARACTER VARYING' AND CHARACTER_MAXIMUM_LENGTH >= 32768 AND CHARACTER_MAXIMUM_LENGTH < 16000000 ORDER BY TABLE_NAME");
            try
            {
            final ResultSet resultSet = cols.executeQuery();
            while (resultSet.next())
            {
                final String tn = resultSet.getString(1);
                final String cn = resultSet.getString(2);
                logger.info("updating " + tn + "." + cn + " to LONGVARCHAR");
                // Each ALTER gets its own statement, so the result set of the column query stays
                // open while the loop runs.
                final Statement alter = conn.createStatement();
                try
                {
                    alter.executeUpdate("ALTER TABLE " + tn + " ALTER COLUMN " + cn + " LONGVARCHAR");
                }
                finally
                {
                    alter.close();
                }
            }
            }
            finally
            {
                // Closing the statement also closes its result set.
                cols.close();
            }
        }
    }
}
