/*
 * Migration numberformatdigitinfix rewrites stored answers of questions whose format string
 * contains a digit. For each such format attribute it loads the rawdata answers that match none of
 * the question's type-0 options. It replaces each of them with the digits found at the format's
 * '#' positions, aligned at the right end and reparsed as an integer.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * NumberFormat-Eingabegitter: Antworten zu Formaten, die Ziffern enthalten, werden korrigiert.
 * Aus der Antwort wird die Ziffernfolge aus den Positionen entnommen, die im Muster eine '#' ausmachen.
 */
public final class NumberFormatDigitInfixMigration extends Migration {
    @Override
    public final String getName() {
        return "numberformatdigitinfix";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2013, 11, 7, 17, 0).getTime();
    }

    @Override
    public final void migrate(final Connection con, final SqlDialect helper, final SchemaUpdateDialog context) throws SQLException {
        final PreparedStatement stGetFormat = prepareStatement(con, helper, "SELECT id, att FROM frageatt WHERE attid=?");
        final PreparedStatement stResponses = prepareStatement(con, helper, "SELECT id, personid, antwort " +
                "FROM rawdata WHERE frageid=? " +
                "  AND antwort NOT IN (SELECT antwort FROM istmoeglich WHERE type=0 AND frageid=?)");
        final PreparedStatement stUpdate = prepareStatement(con, helper, "UPDATE rawdata SET antwort=? WHERE id=? AND personid=? AND frageid=?");

        // Durch die Formate iterieren und filtern
        QuestionMetaKey pf = QuestionMetaKey.FORMAT_STRING;
        stGetFormat.setString(1, pf.attributeId);
        ResultSet rsFormat = stGetFormat.executeQuery();
        while (rsFormat.next()) {
            final String thatFormat = Stuff.toFormatString(rsFormat.getString(2));
            if (thatFormat.matches(".*\\d.*")) {
                // Nur Formate mit Ziffern betrachten

                // Antworten holen, die keiner Antwortoption der Frage entsprechen
                final int frage = rsFormat.getInt(1);
                stResponses.setInt(1, frage);
                stResponses.setInt(2, frage);
                ResultSet rsResponses = stResponses.executeQuery();
                // Parameter 4 is set once per question and stays set for every update in the inner
                // loop.
                stUpdate.setInt(4, frage);
                while (rsResponses.next()) {
                    final int id = rsResponses.getInt(1);
                    final int pid = rsResponses.getInt(2);
                    final String oldAnswer = rsResponses.getString(3);

                    // Everything except digits and '#' is dropped, so the pattern's length can be
                    // compared with the answer's length.
                    final String newFormat = thatFormat.replaceAll("[^\\d#]", "");
                    // Answer and pattern align at their right ends: pattern "1##" with answer "45"
                    // gives offset 1, so pattern index 1 reads answer index 0 and yields "45";
                    // with answer "145" the offset is 0, and the leading 1 falls on a literal
                    // digit and is skipped.
                    final int offset = newFormat.length() - oldAnswer.length();
                    final StringBuilder answerBuilder = new StringBuilder();
                    for (int i = Math.max(offset, 0); i < newFormat.length(); i++) {
                        if (newFormat.charAt(i) == '#') {
                            // Ziffer an der '#'-Stelle des Musters übernehmen
                            answerBuilder.append(oldAnswer.charAt(i - offset));
                        }
                    }
                    // Parsing and printing again removes leading zeros, so "07" is stored as "7".
                    final String newAnswer = String.valueOf(Integer.parseInt(answerBuilder.toString()));
                    stUpdate.setString(1, newAnswer);
                    stUpdate.setInt(2, id);
                    stUpdate.setInt(3, pid);
                    stUpdate.executeUpdate();
                }

            }
        }
    }
}
