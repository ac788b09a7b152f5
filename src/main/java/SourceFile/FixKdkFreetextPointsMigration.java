/*
 * Migration fixkdkfreetextpoints rebuilds the answer options of every question with typ 1, but
 * only when Initializer reports the matching distribution. For each question it deletes all its
 * istmoeglich rows, reads the points.interval attribute to choose a PointsInterval2 step, and
 * inserts one option per step from 0 up to the question's weight.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class FixKdkFreetextPointsMigration extends Migration {
    private static final Logger log = Logger.getLogger(FixKdkFreetextPointsMigration.class);
    
    @Override
    @NonNls
    public final String getName() {
        return "fixkdkfreetextpoints";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2016, 4, 15, 13, 0).getTime();
    }

    @Override
    public final void migrate(final Connection con, final SqlDialect helper, final SchemaUpdateDialog context) throws SQLException {
        if (!Initializer.isKlausDistribution()) {
            return;
        }

        final PreparedStatement stDelete = prepareStatement(con, helper, "DELETE FROM istmoeglich WHERE frageid=?");
        final PreparedStatement stInsert = prepareStatement(con, helper,
                "INSERT INTO istmoeglich (frageid,antwort,reihenfolge,gewicht,externalid,type,lang) VALUES (?,?,?,?,NULL,2,'--')");

        // get all quiz questions
        final ResultSet rsQuestion = executeQuerySql(con, helper,
                "SELECT id, gewicht FROM frage f WHERE f.typ=1");
        final PreparedStatement stPoints = prepareStatement(con, helper,
                "SELECT att FROM frageatt WHERE id=? AND attid='points.interval'");

        while (rsQuestion.next()) {
            final int frageId = rsQuestion.getInt(1);
            final int gewicht = rsQuestion.getInt(2);

            // clear old options
            stDelete.setInt(1, frageId);
            stDelete.executeUpdate();

            // fill new options
            stPoints.setInt(1, frageId);
            final ResultSet rsPoints = stPoints.executeQuery();
            // Defaults to ONE when the attribute row is missing or its text names no enum
            // constant; valueOf needs the exact constant name.
            PointsInterval2 interval = PointsInterval2.ONE;
            if (rsPoints.next()) {
                try {
                    final String pointsString = rsPoints.getString(1);
                    interval = PointsInterval2.valueOf(pointsString);
                } catch (IllegalArgumentException iae) {
                    interval = PointsInterval2.ONE;
                }
            }

            int reihe = 1;
            // Set once per question, since JDBC keeps parameter values across executions; only
            // columns 2 to 4 change inside the loop.
            stInsert.setInt(1, frageId);
            // Integer division bounds the options: weight 200 with HALF (50) inserts answers "0"
            // to "4" with weights 0, 50, 100, 150, 200 and order 1 to 5, while weight 230 with
            // QUARTER (25) stops at answer 9 with weight 225.
            for (int i = 0; i <= gewicht / interval.points; i++) {
                stInsert.setString(2, String.valueOf(i));
                stInsert.setInt(3, reihe++);
                stInsert.setInt(4, i * interval.points);
                stInsert.executeUpdate();
            }
        }
    }
}
