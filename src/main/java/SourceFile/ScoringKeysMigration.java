/*
 * Moves the scoring algorithm choice from properties into per-subject catalog attributes. It
 * creates the sequence scoringseq and adds a lastmodification column to scoring. It then reads the
 * single-choice and multiple-choice algorithm properties, and applyScoring inserts one
 * fragenkatalogatt row for each property row, holding the subject id, the matching option key, the
 * canonical language and the mapped ScoringType2 value. The old property keys are deleted at the
 * end.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class ScoringKeysMigration extends Migration
{
    private static Logger logger = Logger.getLogger (ScoringKeysMigration.class);

    /**
     * cps must already hold attid in parameter 2 and the language in parameter 4; this method
     * fills in the subject id and the new value for each row. When the flag is true the
     * multiple-choice mapping is used, and when false the single-choice one. A non-numeric value
     * throws NumberFormatException.
     */
    private static void applyScoring(ResultSet q_rs, PreparedStatement cps, boolean updateAllAtOnceOrMulti) throws SQLException {
        while (q_rs.next()) {
            int tp = Integer.parseInt(q_rs.getString ("value"));
            int nsf = tp;
            int fachId = q_rs.getInt ("fachid");
            if (updateAllAtOnceOrMulti) {
                // Multiple choice: 2, 3 and 4 map to their own types, and any other number, such
                // as 1 or 7, falls back to all-or-nothing.
                switch(nsf) {
                    case  2: nsf = ScoringType2.SCORING_MC_HALF_POINTS_IF_ONE_WRONG.value; break;
                    case  3: nsf = ScoringType2.SCORING_MC_HALF_POINTS_IF_HALF_CORRECT.value; break;
                    case  4: nsf = ScoringType2.SCORING_MC_ONE_POINT_EACH_CORRECT.value; break;
                    default: nsf = ScoringType2.SCORING_MC_ALL_OR_NOTHING.value;
                } }
            else {
                // Single choice: 5 and 6 map to the malus types, and any other number falls back
                // to all-correct.
                switch(nsf) {
                    case  5: nsf = ScoringType2.SCORING_SC_ANY_WRONG_ONE_MALUS.value; break;
                    case  6: nsf = ScoringType2.SCORING_SC_ANY_WRONG_FULL_MALUS.value; break;
                    default: nsf = ScoringType2.SCORING_SC_ALL_CORRECT.value;
                } }
            cps.setInt(1, fachId);
            // The mapped value is stored as a decimal string.
            cps.setString (3, nsf + "");
            cps.executeUpdate();
        }
    }

    @Override
    public final String getName() {
        return "update_klaus_scoring_scheme_keys";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2013, Calendar.MAY, 3, 13, 21).getTime();
    }

    @Override
    public final void migrate(Connection conn, SqlDialect dialect, SchemaUpdateDialog dialog) throws SQLException  {
        dialect.createSequence (conn, "scoringseq", 100);
        executeUpdateSql (conn, dialect, "ALTER TABLE scoring ADD COLUMN lastmodification TIMESTAMP NOT NULL");
        final PreparedStatement cps = prepareStatement (conn, dialect, "INSERT INTO fragenkatalogatt (id,attid,att,lang) VALUES (?,?,?,?)");
        // Parameter 4 is bound once and kept for both calls, while parameter 2 is rebound between
        // them so each call writes its own option key.
        cps.setString(4, Language.CANONICAL_LANGUAGE.getTwoLetterCode());
        PreparedStatement q_all_pstmt = prepareStatement (conn, dialect, "SELECT * FROM properties WHERE keyrep='klaus.scoring_algorithm_single_choice'");
        cps.setString (2, CatalogOption.SINGLE_SELECTION_SCORING_ALGORITHM.key);
        applyScoring (q_all_pstmt.executeQuery(), cps, false);
        PreparedStatement q_pstmt = prepareStatement (conn, dialect, "SELECT * FROM properties WHERE keyrep='klaus.scoring_algorithm'");
        cps.setString (2, CatalogOption.MULTI_SELECTION_SCORING_ALGORITHM.key);
        applyScoring(q_pstmt.executeQuery (), cps, true);
        executeUpdateSql (conn, dialect, "DELETE FROM properties WHERE keyrep='klaus.scoring_algorithm_single_choice' OR keyrep='klaus.scoring_algorithm'");
    }
}
