/*
 * Sets displayname to the empty string for every vatyp row whose displayname equals its name,
 * leaving other rows unchanged.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class VatypDisplayNameMigration2 extends Migration {
    private static final Logger logger = Logger.getLogger(VatypDisplayNameMigration2.class);

    @Override
    public final String getName() {
        return "vatyp_displayname_2";
    }

    @Override
    public final Date getDate() {
        // GregorianCalendar counts months from zero, so 2 is March.
        return new GregorianCalendar(2014, 2, 21, 17, 0).getTime();
    }

    @Override
    public final void migrate(final Connection connection, final SqlDialect databaseHelper, final SchemaUpdateDialog migrationContext) throws SQLException {
        // Rows where either column is NULL never match, because comparing NULL with = is not true
        // in SQL.
        executeUpdateSql(connection, databaseHelper, "UPDATE vatyp SET displayname='' WHERE displayname=name");
    }
}
