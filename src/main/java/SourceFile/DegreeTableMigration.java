/*
 * Creates a sequence named degreeseq starting at 1, then a degree table whose rows each belong to
 * one evaluation, and then the va2degree link table. The link table assigns degrees to
 * veranstaltung rows with a place value, so degree has to exist before va2degree can reference it.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DegreeTableMigration extends Migration {
    @Override
    public final String getName() {
        return "degree_table";
    }

    @Override
    public final Date getDate() {
        // GregorianCalendar counts months from zero, so 10 here is November.
        return new GregorianCalendar(2012, 10, 18, 8, 30).getTime();
    }

    @Override
    public final void migrate(final Connection connection, final SqlDialect databaseHelper, final SchemaUpdateDialog migrationContext) throws SQLException {
        String sequenceName = "degreeseq";
        databaseHelper.createSequence(connection, sequenceName, 1);
        // create degree table
        executeUpdateSql(connection, databaseHelper, "CREATE TABLE degree (id INT NOT NULL,evalid INT NOT NULL,name VARCHAR NOT NULL,shortname VARCHAR NOT NULL,CONSTRAINT degree_evaluation_ref FOREIGN KEY(evalid) REFERENCES evaluation,CONSTRAINT degree_pkey PRIMARY KEY(id))");
        // degree relation table to veranstaltung
        executeUpdateSql(connection, databaseHelper, "CREATE TABLE va2degree (veranstaltungid INT NOT NULL,degreeid INT NOT NULL,place INT NOT NULL,CONSTRAINT va2degree_pkey PRIMARY KEY(veranstaltungid, degreeid),CONSTRAINT va2degree_veranstaltung_ref FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung,CONSTRAINT va2degree_degree_ref FOREIGN KEY(degreeid) REFERENCES degree)");
    }
}
