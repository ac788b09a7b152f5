/*
 * Read-only consistency check offered through the DbmsInfo interface, with getDescription and
 * getName returning the message and report fields that setSelected fills. Every query shares one
 * transaction connection borrowed from the Database holder. That connection is handed back in
 * finally together with any SQLException. Each course with counted mismatches is then loaded as a
 * Course2 and listed in the HTML under its Evaluation.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Check if results are consistent with raw data.
 */
public class SumRawDataCheck implements DbmsInfo
{
	private static final Logger log = Logger.getLogger(SumRawDataCheck.class);

	private String message;
	private String report;

	@Override
	public final String getTitle()
	{
		return "Konsistenz von Summen- und Rohdaten";
	}

	/**
	 * Runs the whole check. Each bewertung row's anzahl must equal the number of processed rawdata
	 * rows with the same course, person, question and answer. report is rebuilt on every call.
	 * message is assigned only when mismatches are reported or a query fails, so otherwise it
	 * keeps its earlier value.
	 */
	@Override
	public final void setSelected(boolean selected)
	{
		Database db;

		db = Initializer.getDbmsHolder();

		// create one long string from all error segments
		StringBuffer rawErrorMessages = new StringBuffer();

		// and generate html messages grouped by evaluation
		String errorMessage = "";

		Connection con = null;
		SQLException exception = null;
		Statement stm = null;
		PreparedStatement pstm = null, pstmId = null;
		ResultSet rs, rsRaw, rsId;
		// total stays 1 unless debug logging is on, in which case it is overwritten with the real
		// row count; progress is logged only under debug.
		int vaid, pid, cnt, cntC, fid, cnt1 = 0, cnt2, total = 1;
		String ans;

		int veranstaltungErrorCounter = 0;
		// A raw Set of Integer course ids removes duplicates, so each course appears once in the
		// grouped list and in the id line. veranstaltungErrorCounter still counts every
		// mismatching row.
		Set uniqueVaids = new HashSet();
		try
		{
			con = db.getTransactionConnection2(getClass());

			// The row count is needed only for the debug progress percentage, so this extra query
			// is skipped otherwise.
			if (log.isDebugEnabled())
			{
				stm = con.createStatement();
				rs = stm.executeQuery("SELECT count(*) FROM bewertung");
				rs.next();
				total = rs.getInt(1);
				Database.closeStatements(stm);
				log.debug("total: "+total+" Bewertungen");
			}

			stm = con.createStatement();
			rs = stm.executeQuery("SELECT * FROM bewertung");

			// Parameter 5 (processed = true) is bound once here; JDBC keeps it across
			// re-executions, and only parameters 1 to 4 change per row.
			pstm = con.prepareStatement("SELECT count(r.id) FROM rawdata r,rawdatavl rv WHERE rv.id = r.id AND r.frageid=? AND r.personid=? AND r.antwort=? AND rv.veranstaltungid=? AND r.processed=?");
			pstm.setBoolean(5, true);


			pstmId = con.prepareStatement("SELECT count(*) FROM rawdatavl WHERE veranstaltungid=?");

			while (rs.next())
			{
				// Logs every 500th row; for example, cnt1 = 1500 with total = 6000 logs 25%.
				if (log.isDebugEnabled())
					if (cnt1 % 500 == 0)
						log.debug("starting with " + cnt1 + " -- " + (int) (100 * ((double) cnt1) / total) + "%");
				vaid = rs.getInt("veranstaltungid");
				pid = rs.getInt("personid");
				ans = rs.getString("antwort");
				fid = rs.getInt("klickfrageid");
				cntC = rs.getInt("anzahl");

				pstm.setInt(1, fid);
				pstm.setInt(2, pid);
				pstm.setString(3, ans);
				pstm.setInt(4, vaid);

				rsRaw = pstm.executeQuery();
				// A count() query always returns exactly one row, so next() is called without
				// checking its result.
				rsRaw.next();
				cnt = rsRaw.getInt(1);

				if (cntC != cnt) // found errors
				{
					boolean looksOld = false;

					// log and collect result
					pstmId.setInt(1, vaid);
					rsId = pstmId.executeQuery();
					rsId.next();
					cnt2 = rsId.getInt(1);
					// cnt2 counts every rawdatavl row for the course regardless of person or
					// question. Zero means the course has no raw data at all, so its sums cannot
					// be compared.
					if (cnt2 == 0)
					{
						// no raw data rows linked to this course
						log.warn("alte Daten v" + vaid + " p" + pid + " f" + fid + " ans " + ans);
						looksOld = true;
					}
					if (!looksOld)
					{
						log.debug("Fehler bei v" + vaid + " p" + pid + " f" + fid + " ans " + ans + ": sd " + cntC + " != " + cnt + " raw");

						// vaid is autoboxed to Integer here, and the later grouping loop relies on
						// that when it casts each element.
						uniqueVaids.add(vaid);
						veranstaltungErrorCounter++;
						rawErrorMessages.append("Veranstaltung ");
						rawErrorMessages.append(vaid);
						rawErrorMessages.append(" Person ");
						rawErrorMessages.append(pid);
						rawErrorMessages.append(" Frage ");
						rawErrorMessages.append(fid);
						rawErrorMessages.append(" Antwort ");
						rawErrorMessages.append(ans);
						rawErrorMessages.append(": Summe ");
						rawErrorMessages.append(cntC);
						rawErrorMessages.append(" != ");
						rawErrorMessages.append(cnt);
						rawErrorMessages.append(" Rohdatensätze.<br>");
					}
				}
				// cnt1 counts every bewertung row processed so far and is used only by the
				// progress log.
				cnt1++;

			}
		}
		catch (SQLException e)
		{
			log.error("", e);
			exception = e;
		}
		finally
		{
			// Statements are closed before the connection is returned, and
			// returnTransactionConnection2 receives the caught exception or null on success.
			Database.closeStatements(stm, pstm, pstmId);
			db.returnTransactionConnection2(con, exception);
		}

		// On failure report holds only the failure text, and any mismatch lines gathered before
		// the error are discarded.
		if (exception != null)
		{
			message = "Prüfung fehlgeschlagen: " + exception.getMessage();
			report = "<html>" + message + "</html>";
			return;
		}

		// When no mismatch is counted, both HTML parts are empty and report becomes just
		// <html></html>.
		if (veranstaltungErrorCounter > 0)
		{
			message = "Nicht passende Daten gefunden (" + veranstaltungErrorCounter + ")";
			errorMessage += "<br>Details zu den betroffenen Veranstaltungen:<br><br>";

			// first sort the errors according to Auswertung
			HashMap map = new HashMap();
			for (Iterator iterator = uniqueVaids.iterator(); iterator.hasNext();)
			{
				Integer vaId = (Integer) iterator.next();
				// Each distinct course is loaded by its id. Its Evaluation object serves as the
				// HashMap key, so grouping depends on Evaluation's equals and hashCode.
				Course2 va = Course2.findById(vaId);
				List list = (List) map.get(va.getEvaluation());
				if (list == null)
				{
					list = new ArrayList();
					map.put(va.getEvaluation(), list);
				}
				// Each entry has the form id - "name" - environment - terms. Entries are later
				// sorted as strings, so id 10 sorts before id 9.
				list.add(va.getId() + " - \"" + va.getName() + "\" - " + va.getEvaluation().getEnvironment() + " - " + va.getEvaluation().getTerms());
			}

			// write out html errors (grouped by auswertung)
			for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
			{
				// Evaluation groups appear in HashMap iteration order, which is not sorted.
				Evaluation auswertung = (Evaluation) iterator.next();
				errorMessage += "<h3>" + auswertung.getLabel(true) + "</h3>";
				List list = (List) map.get(auswertung);
				Collections.sort(list);
				errorMessage += Stuff.join(list, "<br>");
			}

			// write out one line with ids
			errorMessage += "<h3>Datenbankids der betroffenen Veranstaltungen</h3>";
			// The ids follow HashSet order, so the list is unsorted; the same string also feeds
			// the debug SQL suggestion.
			String ids = Stuff.join(uniqueVaids, ",");
			errorMessage += ids;

			if (log.isDebugEnabled())
			{
				log.debug("error va ids: " + ids);
				// The suggested SQL is only written to the debug log and is never executed here.
				String sqlSuggestion = "BEGIN\n" +
						"DELETE FROM bewertung WHERE veranstaltungid IN (" + ids + ");\n" +
						"UPDATE rawdata SET processed=FALSE WHERE id IN (SELECT id FROM rawdatavl WHERE veranstaltungid IN (" + ids + "));\n" +
						"COMMIT\n";
				log.debug("SQL-Vorschlag:\n" + sqlSuggestion);
			}
		}
		report = "<html>" + rawErrorMessages.toString() + errorMessage + "</html>";
	}

	@Override
	public final String getDescription()
	{
		return message;
	}

	@Override
	public final String getName()
	{
		return report;
	}
}
