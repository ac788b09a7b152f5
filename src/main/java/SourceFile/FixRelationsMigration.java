/*
 * Finds events whose bewertung rows disagree with the processed raw data and resets them. For each
 * bewertung row it counts the processed rawdata rows with the same question, person, answer and
 * event. A count that differs from anzahl marks the event, unless the event has no rawdatavl rows
 * at all, which is only logged as old data. Marked events lose their bewertung rows, get their raw
 * data flagged as unprocessed, and have their id list stored under the property fixrels.fixed for
 * the root subject.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class FixRelationsMigration extends Migration
{
    private static Logger logger = Logger.getLogger (FixRelationsMigration.class);

    @Override
    public final String getName()
    {
        return "fix_rels";
    }

    @Override
    public final Date getDate()
    {
        return new GregorianCalendar (2014, Calendar.FEBRUARY, 31, 17, 0).getTime();
    }

    @Override
    public final String getDescription() {
        return "Relationen optimieren";
    }

    @Override
    public final void migrate(Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException {
        // c counts mismatched rows on events that have raw data, so one event can be counted many
        // times; vaids holds each event id once.
        int c = 0;
        Set<Integer> vaids = new HashSet<Integer>();
        ResultSet rs;
        rs = conn.createStatement().executeQuery("SELECT count(*) FROM bewertung");
        rs.next();
        final int total = rs.getInt(1);
        logger.info("total: " + total);
        rs = conn.createStatement().executeQuery("SELECT * FROM bewertung");
        int myi = 0, vaid, personid, fid, anzahl;
        String antwort;
        PreparedStatement ps = conn.prepareStatement("SELECT count(r.id) FROM rawdata r,rawdatavl rv WHERE rv.id = r.id AND r.frageid=? AND r.personid=? AND r.antwort=? AND rv.veranstaltungid=? AND r.processed=?");
        // Parameter 5 stays true for every lookup, so only processed raw data is counted.
        ps.setBoolean(5, true);
        PreparedStatement ps2 = conn.prepareStatement("SELECT count(*) FROM rawdatavl WHERE veranstaltungid=?");
        while (rs.next()) {
            // Logs every 500 rows and updates the dialog every 50 rows. The dialog is scaled to 0
            // to 70 percent, so row 250 of 1000 shows 17.
            if (myi % 500 == 0)
                logger.info("starting with " + myi + " -- " + (int) (100.0 * myi / total) + "% -- " + c);
            if (dialog != null && (myi % 50) == 0)
                dialog.updateProgress(myi + " / " + total, (int) (70.0 * myi / total));
            vaid = rs.getInt("veranstaltungid");
            personid = rs.getInt("personid");
            antwort = rs.getString("antwort");
            fid = rs.getInt("klickfrageid");
            anzahl = rs.getInt("anzahl");
            ps.setInt(1, fid);
            ps.setInt(2, personid);
            ps.setString(3, antwort);
            ps.setInt(4, vaid);
            ResultSet rs2 = ps.executeQuery();
            rs2.next();
            // A mismatch alone does not mark the event; the second query first checks whether the
            // event has any rawdatavl rows.
            if (anzahl != rs2.getInt(1)) {
                ps2.setInt(1, vaid);
                ResultSet rs3 = ps2.executeQuery();
                rs3.next();
                final int uid = rs3.getInt(1);
                if (uid == 0) {
                    logger.warn("alte Daten v" + vaid + " p" + personid + " f" + fid + " ans " + antwort);
                } else {
                    vaids.add(vaid);
                    c++;
                }
            }
            myi++;
        }
        if (c > 0) {
            // The ids, joined with ',', go straight into both IN clauses.
            String va = Stuff.join(vaids, ",");
            logger.info("clearing " + c + ": " + va + " - could take a while");
            logger.debug("error va ids: " + va);
            if (dialog != null)
                dialog.updateProgress("Dauert etwas", 80);
            String sql = "DELETE FROM bewertung WHERE veranstaltungid IN (" + va + ")";
            conn.createStatement().executeUpdate(sql);
            if (dialog != null)
                dialog.updateProgress("Schritt kann sehr lange dauern, bitte nicht beenden", 90);
            logger.info("last step for me - could take quite a while longer, do not quit");
            // The raw data of the same events is found by id through rawdatavl.
            sql = "UPDATE rawdata SET processed=FALSE WHERE id IN (SELECT id FROM rawdatavl WHERE veranstaltungid IN (" + va + "))";
            conn.createStatement().executeUpdate(sql);
            PreparedStatement psProps = conn.prepareStatement("INSERT INTO properties (keyrep,value,fachid) VALUES (?,?,?)");
            psProps.setString(1, "fixrels.fixed");
            psProps.setString(2, va);
            psProps.setInt(3, Subject.ROOT_ID);
            psProps.executeUpdate();
        } else logger.info("all was clear");
    }
}
