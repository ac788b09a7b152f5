/*
 * Finds slider answers, in the summed rating table and in the raw data table, that hold a digit
 * but no one- or two-digit value with exactly two decimals, and reformats them with
 * Stuff.formatDecimal. setSelected runs the summary check first and the raw check second, and both
 * write into the same two buffers. It then stores the results, wrapped in HTML, for getDescription
 * and getName. Each check works in its own transaction connection. With checkOnly true, rows are
 * only listed; otherwise they are updated, and in the summary table they are merged.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Prueft Schiebereglerantworten zwischen 0 und 99 auf korrekte Nachkommastellenzahl
 */
public class SliderDecimalCheck implements DbmsInfo {
	/** logger */
	private static final Logger log = Logger.getLogger(SliderDecimalCheck.class);

	/** vom ConnectionPool */
	private static Database database = Initializer.getDbmsHolder();

	/** Kurze Fehlerbeschreibung */
	private String summary;
	/** Detaillierte Beschreibung */
	private String details;

	/** {@inheritDoc} */
	@Override
	public final String getTitle() {
		return "Schiebereglerwerte - Dezimalstellen";
	}

	/** {@inheritDoc} */
	@Override
	public final void setSelected(final boolean checkOnly) {
		StringBuffer sum = new StringBuffer();
		StringBuffer detail = new StringBuffer();

		// This order fixes the order of the lines in both texts. Each check appends a summary line
		// only when it found rows.
		checkSummarySliderAnswers(checkOnly, sum, detail);
		checkRawSliderAnswers(checkOnly, sum, detail);
		// The summary stays null when neither check found a row, while the details are always set,
		// possibly to an empty HTML wrapper.
		if (sum.length() > 0) {
			summary = "<html>" + sum.toString() + "</html>";
		} else {
			summary = null;
		}
		details = "<html>" + detail.toString() + "</html>";
	}

	/**
	 * Geht Rohdatenantworten durch und korrigiert bei Bedarf
	 * @param checkOnly Ob nur geprueft werden soll
	 * @param sum Kurzbeschreibung
	 * @param detail Details
	 */
	private void checkRawSliderAnswers(final boolean checkOnly, final StringBuffer sum, final StringBuffer detail) {
		Connection c = null;
		int count = 0;
		SQLException error = null;
		Statement st = null;
		PreparedStatement ps = null;
		try {
			c = database.getTransactionConnection2(getClass());
			st = c.createStatement();
			// In the PostgreSQL escape string each doubled backslash becomes one, which gives the
			// pattern \d?\d[.]\d\d. Because ~ is unanchored, a value like 7.5 or 12 is selected,
			// while 12.50 is not. Only answers to questions flagged use_slider are considered.
			ResultSet rs1 = st.executeQuery("SELECT * from rawdata WHERE "
					+ "antwort !~ E'\\\\d?\\\\d[.]\\\\d\\\\d' AND antwort ~ E'\\\\d' AND frageid IN (SELECT id "
					+ "FROM frageatt WHERE attid ='use_slider' AND att='t')");
			// Matching on the old answer as well as the ids limits each update to the row just
			// read.
			ps = c.prepareStatement("UPDATE rawdata SET antwort=? WHERE id=? AND frageid=? AND "
					+ "personid=? AND antwort=?");

			while (rs1.next()) {
				int rawid = rs1.getInt("id");
				int frageid = rs1.getInt("frageid");
				int personid = rs1.getInt("personid");
				String antwort = rs1.getString("antwort");
				String ba = Stuff.formatDecimal(Double.parseDouble(antwort));
				// Rows are counted and listed in both modes; the update below runs only when
				// checkOnly is false.
				count++;
				detail.append("Rawid ");
				detail.append(rawid);
				detail.append(" Frage ");
				detail.append(frageid);
				detail.append(" Person ");
				detail.append(personid);
				detail.append(": ");
				detail.append(antwort);
				detail.append(" wird ersetzt: ");
				detail.append(ba);
				detail.append("<br>");
				if (!checkOnly) {
					ps.setString(1, ba);
					ps.setInt(2, rawid);
					ps.setInt(3, frageid);
					ps.setInt(4, personid);
					ps.setString(5, antwort);
					ps.executeUpdate();
				}
			}
			// The commit also runs in check-only mode, where no statement has changed anything.
			c.commit();
		} catch (SQLException ex) {
			log.error("", ex);
			ErrorDispatcher.notifySqlError(ex);
			error = ex;
		} finally {
			Database.closeStatements(st, ps);
			database.rollbackTransactionConnection(c, error);
			// This sits in finally so that rows counted before any failure are still reported.
			if (count > 0) {
				sum.append("<br>Falsch formatierte Rohdaten-Schiebereglerantworten gefunden (");
				sum.append(count);
				sum.append(")");
			}
		}
	}

	/**
	 * Korrigiert Antworten aus der Werte-Tabelle
	 * @param checkOnly Ob nur geprueft werden soll
	 * @param sum Zusammenfassung
	 * @param detail Details
	 */
	private void checkSummarySliderAnswers(final boolean checkOnly, final StringBuffer sum, final StringBuffer detail) {
		Connection c = null;
		int count = 0;
		SQLException error = null;
		Statement st = null;
		PreparedStatement ps1 = null, ps2 = null, ps3 = null, ps4 = null;
		try {
			c = database.getTransactionConnection2(getClass());
			st = c.createStatement();
			// Same pattern as in the raw check, applied to the bewertung table and its
			// klickfrageid column.
			ResultSet rs = st.executeQuery("SELECT * from bewertung WHERE antwort !~ "
					+ "E'\\\\d?\\\\d[.]\\\\d\\\\d' AND antwort ~ E'\\\\d' AND klickfrageid IN (SELECT id FROM "
					+ "frageatt WHERE attid ='use_slider' AND att='t')");
			// ps1 looks for an existing row with the reformatted answer for the same course,
			// person and question, so that the two rows can be combined instead of both holding
			// the same answer.
			ps1 = c.prepareStatement("SELECT anzahl FROM bewertung WHERE veranstaltungid=? AND "
					+ "personid=? AND antwort=? AND klickfrageid=?");
			ps2 = c.prepareStatement("UPDATE bewertung SET anzahl=? WHERE veranstaltungid=? AND "
					+ "personid=? AND antwort=? AND klickfrageid=?");
			ps3 = c.prepareStatement("UPDATE bewertung SET antwort=? "
					+ "WHERE veranstaltungid=? AND personid=? AND klickfrageid=? and antwort=?");
			ps4 = c.prepareStatement("DELETE FROM bewertung WHERE "
					+ "veranstaltungid=? AND personid=? AND antwort=? AND klickfrageid=?");

			while (rs.next()) {
				count++;
				int veranstid = rs.getInt("veranstaltungid");
				int personid = rs.getInt("personid");
				String antwort = rs.getString("antwort");
				int klickfrageid = rs.getInt("klickfrageid");
				int anzahl = rs.getInt("anzahl");
				String ba = Stuff.formatDecimal(Double.parseDouble(antwort));

				ps1.setInt(1, veranstid);
				ps1.setInt(2, personid);
				ps1.setString(3, ba);
				ps1.setInt(4, klickfrageid);
				ResultSet r2 = ps1.executeQuery();
				// The value -1 marks that no such row exists and selects the rename branch below.
				int anzahl2 = -1;
				if (r2.next()) {
					anzahl2 = r2.getInt(1);
					detail.append("Frage ");
					detail.append(klickfrageid);
					detail.append(" Person ");
					detail.append(personid);
					detail.append(" Veranstaltung ");
					detail.append(veranstid);
					detail.append(": Antwort falsch ");
					detail.append(antwort);
					detail.append(" (");
					detail.append(anzahl);
					detail.append("); schon drin: ");
					detail.append(ba);
					detail.append(" (");
					detail.append(anzahl2);
					detail.append(")");
					detail.append("<br>");
				} else {
					detail.append("Frage ");
					detail.append(klickfrageid);
					detail.append(" Person ");
					detail.append(personid);
					detail.append(" Veranstaltung ");
					detail.append(veranstid);
					detail.append(": Antwort falsch ");
					detail.append(antwort);
					detail.append(" (");
					detail.append(anzahl);
					detail.append("); noch nicht drin: ");
					detail.append(ba);
					detail.append("<br>");
				}
				if (!checkOnly) {
					// Merge case: with a count of 3 for the bad answer and 2 already stored under
					// the formatted one, the stored row gets 5 and the bad row is deleted.
					if (anzahl2 != -1) {
						ps2.setInt(1, anzahl + anzahl2);
						ps2.setInt(2, veranstid);
						ps2.setInt(3, personid);
						ps2.setString(4, ba);
						ps2.setInt(5, klickfrageid);
						ps2.executeUpdate();

						ps4.setInt(1, veranstid);
						ps4.setInt(2, personid);
						ps4.setString(3, antwort);
						ps4.setInt(4, klickfrageid);
						ps4.executeUpdate();
					} else {
						ps3.setString(1, ba);
						ps3.setInt(2, veranstid);
						ps3.setInt(3, personid);
						ps3.setInt(4, klickfrageid);
						ps3.setString(5, antwort);
						ps3.executeUpdate();
					}
				}
			}
			c.commit();
		} catch (SQLException ex) {
			log.error("", ex);
			ErrorDispatcher.notifySqlError(ex);
			error = ex;
		} finally {
			// All five statements are closed before the connection is handed back together with
			// the error caught above, if there was one.
			Database.closeStatements(st, ps1, ps2, ps3, ps4);
			database.rollbackTransactionConnection(c, error);
			if (count > 0) {
				sum.append("<br>Falsch formatierte Summendaten-Schiebereglerantworten gefunden (");
				sum.append(count);
				sum.append(")");
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final String getDescription() {
		return summary;
	}

	/** {@inheritDoc} */
	@Override
	public final String getName() {
		return details;
	}
}
