/*
 * Migration create_person_mail_log creates the sequence personmaillogseq, starting at 1, and then
 * the table personmaillog, whose rows tie a person, and optionally a veranstaltung, to a mail
 * type, a timestamp and an optional integer parameter.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class CreatePersonMailLogMigration extends Migration {
    private static final Logger log = Logger.getLogger(CreatePersonMailLogMigration.class);

    @Override
    public final String getName() {
        return "create_person_mail_log";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2013, 12, 11, 12, 4).getTime();
    }

    @Override
    public final void migrate(final Connection con, final SqlDialect helper, final SchemaUpdateDialog context) throws SQLException {

        // The sequence is created through the dialect helper before the table, so the table
        // statement runs only after it succeeded.
        helper.createSequence(con, "personmaillogseq", 1);

        // personid must reference an existing person, while veranstaltungid may be NULL, so its
        // foreign key applies only when a value is set.
        executeUpdateSql(con, helper, "CREATE TABLE personmaillog ("
                + "id INT NOT NULL,"
                + "personid INT NOT NULL,"
                + "veranstaltungid INT,"
                + "mailtype SMALLINT NOT NULL,"
                + "maildate TIMESTAMP NOT NULL,"
                + "logparameter INT,"
                + "CONSTRAINT personmaillog_person_ref FOREIGN KEY(personid) REFERENCES person,"
                + "CONSTRAINT personmaillog_veranstaltung_ref FOREIGN KEY (veranstaltungid) REFERENCES veranstaltung,"
                + "CONSTRAINT personmaillog_pkey PRIMARY KEY (id)"
                + ")");
    }
}
