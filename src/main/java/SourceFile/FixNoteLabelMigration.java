/*
 * Migration fix_notelabel adds the VARCHAR columns notelabel and note to table frage, but only
 * when a column named notelabel is not already present, so a schema that has it is left unchanged.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class FixNoteLabelMigration extends Migration {
    private static final Logger log = Logger.getLogger(FixNoteLabelMigration.class);

    @Override
    public final String getName() {
        return "fix_notelabel";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2014, 4, 7, 17, 0).getTime();
    }

    @Override
    public final String getDescription() {
        return "Hinweisspalten aufräumen";
    }

    @Override
    public final void migrate(final Connection con, final SqlDialect helper, final SchemaUpdateDialog context) throws SQLException {
        // Spalten nur anlegen, wenn "notelabel" noch fehlt
        ResultSet rs = con.createStatement().executeQuery("SELECT * FROM frage");
        rs.next();
        int anzCol = rs.getMetaData().getColumnCount();
        boolean ok = false;
        for (int i = 0; i < anzCol; i++) {
            // Compared without regard to case, since the database may report column names in upper
            // or lower case.
            if (rs.getMetaData().getColumnName(i + 1).equalsIgnoreCase("notelabel")) {
                ok = true;
                break;
            }
        }
        // Closing the statement also closes its result set before the ALTER statements run.
        rs.getStatement().close();
        // Only notelabel is tested; note is added alongside it without a check of its own.
        if ( ! ok) {
            executeUpdateSql(con, helper, "ALTER TABLE frage ADD COLUMN notelabel VARCHAR");
            executeUpdateSql(con, helper, "ALTER TABLE frage ADD COLUMN note VARCHAR");
        }

    }
}
