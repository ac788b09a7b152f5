/*
 * Adds printdate and pagecount columns to questionnare and fills them from the vaatt rows with
 * attid "8" and "9". Each attribute row is joined to the questionnaires of its event that have the
 * same language, so one value can fill several questionnaires. Values that do not parse are
 * skipped. Afterwards all vaatt rows with attid 8 or 9 are deleted, whether they were parsed or
 * not.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class PrintDateMigration extends Migration
{
    private static Logger logger = Logger.getLogger(PrintDateMigration.class);

    @Override
    @NonNls
    public final String getName()
    {
        return "printdatetoquestionnaire";
    }

    @Override
    public final Date getDate()
    {
        return new GregorianCalendar(2015, Calendar.OCTOBER, 25, 12, 0).getTime();
    }

    @Override
    public final void migrate(Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException
    {
        executeUpdateSql(conn, dialect, "ALTER TABLE questionnare ADD COLUMN printdate TIMESTAMP");
        executeUpdateSql(conn, dialect, "ALTER TABLE questionnare ADD COLUMN pagecount INT");

        final ResultSet rs = executeQuerySql (conn, dialect, "SELECT q.id, vt.att FROM vaatt vt, questionnare q WHERE vt.attid='8' AND vt.id=q.veranstaltungid AND q.lang=vt.lang");
        final PreparedStatement ps = prepareStatement (conn, dialect, "UPDATE questionnare SET pagecount=? WHERE id=?");
        while (rs.next())
        {
            final String q = rs.getString(2);
            // Attribute 8 fills pagecount, so "12" gives 12, while a value such as "12 pages"
            // throws and is skipped by continue.
            final int i;
            try
            {
                i = Integer.parseInt(q);
            }
            catch (NumberFormatException nfe)
            {
                continue;
            }
            ps.setInt(1, i);
            ps.setInt(2, rs.getInt(1));
            ps.executeUpdate();
        }

        final ResultSet rs2 = executeQuerySql (conn, dialect, "SELECT q.id, vt.att FROM vaatt vt, questionnare q WHERE vt.attid='9' AND vt.id=q.veranstaltungid AND q.lang=vt.lang");
        final PreparedStatement ps2 = prepareStatement (conn, dialect, "UPDATE questionnare SET printdate=? WHERE id=?");
        while (rs2.next())
        {
            final String q2 = rs2.getString(2);
            final Date d;
            // Attribute 9 fills printdate only when Stuff.parseDate returns a date; on a null
            // result the column stays empty for that questionnaire.
            if ((d = Stuff.parseDate(q2)) != null)
            {
                ps2.setTimestamp(1, new Timestamp(d.getTime()));
                ps2.setInt(2, rs2.getInt(1));
                ps2.executeUpdate();
            }
        }
        // The delete runs in every case, so values that did not parse are not kept anywhere.
        executeUpdateSql(conn, dialect, "DELETE FROM vaatt WHERE attid='8' OR attid='9'");
    }
}
