/*
 * Migration pqs_fk adds a nullable integer column pqsid to table fragenkatalog, with no constraint
 * attached.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class PqsForeignKeyMigration extends Migration {
    private static final Logger log = Logger.getLogger(PqsForeignKeyMigration.class);

    @Override
    public final String getName() {
        return "pqs_fk";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2014, 1, 13, 11, 46, 0).getTime();
    }


    @Override
    public final void migrate(final Connection con, final SqlDialect helper, final SchemaUpdateDialog context) throws SQLException {
        // Runs without first checking whether the column exists, so the ALTER fails on a schema
        // that already has pqsid.
        executeUpdateSql(con, helper, "ALTER TABLE fragenkatalog ADD COLUMN pqsid INT");

    }
}
