/*
 * Rescales exam scoring data in the database by a factor of ten, and runs only when
 * Initializer.isKlausDistribution() is true. It multiplies question weights and rewrites the
 * grading-key upper bounds, the minimum pass points property and the point limits inside the exam
 * grading schema string. Every step goes through the Migration helpers, which apply the dialect's
 * replacements, and the steps run one after another on the same connection. Each result set it
 * reads is closed in a finally block before the next query starts.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ExamPointsMigration extends Migration
{
    private static Logger logger = Logger.getLogger(ExamPointsMigration.class);

    @Override
    @NonNls
    public final String getName ()
    {
        return "exam_points_as_thousandth";
    }

    @Override
    public final Date getDate ()
    {
        return new GregorianCalendar (2018, Calendar.AUGUST, 22, 11, 0).getTime ();
    }

    @Override
    public final void migrate(Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException
    {
        if (!Initializer.isKlausDistribution()) return;
        // Weights of possibilities are scaled only for questions whose typ is 1, while the next
        // statement scales the weight of every question.
        executeUpdateSql(conn, dialect, "UPDATE istmoeglich SET gewicht = gewicht * 10 WHERE frageid in (SELECT id FROM frage where typ=1)");
        executeUpdateSql(conn, dialect, "UPDATE frage SET gewicht = gewicht * 10");

        // Rows come back highest first, so the first row seen is the top bound; max stays 1 only
        // until that row is handled.
        ResultSet rs = executeQuerySql(conn, dialect, "SELECT * from gradingkey ORDER BY uptopoints DESC");
        int max = 1;
        int uptopoints;
        PreparedStatement pstmt = null;
        try
        {
        pstmt = prepareStatement(conn, dialect, "UPDATE gradingkey SET uptopoints = ? WHERE uptopoints = ?");
        while (rs.next())
        {
            uptopoints = rs.getInt("uptopoints");
            final int newuptopoints;
            // The top bound is scaled plainly, so 100 becomes 1000. Each lower bound becomes the
            // largest value below the next scaled step, so 49 becomes (49+1)*10-1 = 499 and scaled
            // points 490 to 499 still fall under it.
            if (max == 1)
            {
                newuptopoints = uptopoints * 10;
                max = 0;
            }
            else
            {
                newuptopoints = (uptopoints + 1) * 10 - 1;
            }
            pstmt.setInt(1, newuptopoints);
            pstmt.setInt(2, uptopoints);
            pstmt.executeUpdate();
        }
        }
        finally
        {
            if (pstmt != null) pstmt.close();
            rs.close();
        }


        ResultSet minPassPoints = executeQuerySql(conn, dialect, "SELECT value FROM evalproperties where keyrep = 'minpasspoints'");
        try
        {
        // Only the first minpasspoints row is read. A missing row leaves the property untouched,
        // and a non-numeric value aborts with IllegalStateException.
        if (minPassPoints.next())
        {
            try
            {

                final String minPassPointsString = minPassPoints.getString(1);
                final int minPassPointsInt = Integer.parseInt(minPassPointsString);
                // Example: a stored "30" is written back as the string "300".
                final int newPassPoints = minPassPointsInt * 10;
                pstmt = prepareStatement(conn, dialect, "UPDATE EVALPROPERTIES SET value =  ?  WHERE keyrep = 'minpasspoints'");
                try
                {
                    pstmt.setString(1, String.valueOf(newPassPoints));
                    pstmt.executeUpdate();
                }
                finally
                {
                    pstmt.close();
                }
            }
            catch (NumberFormatException nfe)
            {
                throw new IllegalStateException("invalid min pass points:" + minPassPoints.getString(1));
            }
        }
        }
        finally
        {
            minPassPoints.close();
        }

        minPassPoints = executeQuerySql(conn, dialect, "SELECT value from EVALPROPERTIES WHERE keyrep ='examGradingSchema'");
        try
        {

        if (minPassPoints.next() )
        {
            final String SEPARATOR = ";";
            String s = minPassPoints.getString("value");
            String[] vals;
            // The schema is split on ';' with '"' as the quote character. It is rewritten only
            // when it has more than five fields and the sixth field is exactly "true".
            if( (vals =Stuff.splitQuoted(s,';','"')) != null &&
                    vals.length > 5 &&
                    "true".equals(vals[5]))
            {
                StringBuilder sb = new StringBuilder();
                int i = 0;
                boolean onceUpdated = false;
                // The first six fields, indices 0 to 5, are copied unchanged, each followed by the
                // separator.
                while (i <= 5)
                {
                    sb.append(vals[i]);
                    sb.append(SEPARATOR);
                    i++;
                }
                try
                {
                    // The remaining fields are read as label/limit pairs and only the limit is
                    // scaled, so "...;true;A;50;B;30" becomes "...;true;A;500;B;300". A trailing
                    // field without a partner is dropped.
                    while (i < vals.length - 1)
                    {
                        int newPointLimit = Integer.parseInt(vals[i + 1]) * 10;
                        sb.append(vals[i]).append(SEPARATOR).append(newPointLimit).append(SEPARATOR);
                        onceUpdated = true;
                        i += 2;

                    }
                    // The final separator is removed only if a pair was written; with no pairs the
                    // result keeps a trailing ';' after the sixth field.
                    if (onceUpdated) sb.setLength(sb.length()-1);
                    pstmt = prepareStatement(conn, dialect, "UPDATE EVALPROPERTIES SET value = ? WHERE keyrep = 'examGradingSchema'");
                    try
                    {
                        pstmt.setString(1, sb.toString());
                        pstmt.executeUpdate();
                    }
                    finally
                    {
                        pstmt.close();
                    }
                }
                catch (NumberFormatException nfe)
                {
                    throw new IllegalStateException("invalid grading key-value pair:" + vals[i] + " -> " + vals[i + 1]);
                }
            }
        }
        }
        finally
        {
            minPassPoints.close();
        }
    }
}
