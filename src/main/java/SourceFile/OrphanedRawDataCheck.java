/*
 * Does the same lecturer check as the comment check, but for raw data. It covers rawdataperson
 * entries with istutor=0 that are linked through rawdatavl to a course whose dozentid differs.
 * setSelected fills two buffers through collectOrphanedRawData and wraps them in html tags for
 * getDescription and getName. Rows on courses accepted by ParallelCourseConfig are only reported,
 * and only when istdozent lacks the person. Every other row is counted and, unless dryRun is set,
 * both rawdataperson and rawdata are moved to the course's lecturer. All of this happens on one
 * connection with a single commit.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * The Class OrphanedRawDataCheck.
 */
public class OrphanedRawDataCheck implements DbmsInfo {

	/** The logger. */
	private static final Logger logger = Logger.getLogger(OrphanedRawDataCheck.class);

	/** The connection provider. */
	private static Database connectionProvider = Initializer.getDbmsHolder();

	/** The warning html. */
	private String warningHtml;

	/** The details html. */
	private String detailsHtml;


	/* (non-Javadoc)
	 * @see DbmsInfo#getTitle()
	 */
	@Override
	public final String getTitle() {
		return "Dozentenwechsel-Verwaiste Rohdaten";
	}

	/* (non-Javadoc)
	 * @see DbmsInfo#setSelected(boolean)
	 */
	@Override
	public final void setSelected(final boolean dryRun) {
		final StringBuffer warnings = new StringBuffer();
		final StringBuffer details = new StringBuffer();
		collectOrphanedRawData(dryRun, warnings, details);
		if (warnings.length() > 0) {
			// The html tags are added inline here rather than through a helper; warningHtml
			// becomes null when no row was counted.
			warningHtml = new StringBuilder().append("<html>").append(warnings.toString()).append("</html>").toString();
		}
		else {
			warningHtml = null;
		}
		detailsHtml = new StringBuilder().append("<html>").append(details.toString()).append("</html>").toString();
	}

	/**
	 * Collect orphaned raw data.
	 *
	 * @param dryRun the dry run
	 * @param warningsOut the warnings out
	 * @param detailsOut the details out
	 */
	private void collectOrphanedRawData(final boolean dryRun, final StringBuffer warningsOut, final StringBuffer detailsOut) {
		int error = 0;
		Connection c = null;
		SQLException failure = null;
		Statement st = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		try {
			c = connectionProvider.getConnection2(getClass());
			st = c.createStatement();
			// The columns are course id, raw person id, dozentid and rawdataperson id; the join
			// uses rp.id=rv.id, so a raw entry is tied to a course through rawdatavl.
			ResultSet rs = st.executeQuery("SELECT v.id,rp.personid,v.dozentid,rp.id from rawdataperson rp,veranstaltung v,rawdatavl rv where " +
					"rp.personid != v.dozentid and v.id=rv.veranstaltungid and rp.id=rv.id and rp.istutor=0");
			// This updates the person entry by its id alone.
			stmt = c.prepareStatement("UPDATE rawdataperson SET personid=? WHERE id=? AND istutor=0");
			// This update also requires the old personid, so only rawdata rows still carrying the
			// wrong person are changed.
			stmt2 = c.prepareStatement("UPDATE rawdata SET personid=? WHERE id=? AND personid=?");
			while (rs.next()) {
				final int id = rs.getInt(1);
				if (ParallelCourseConfig.isValidCourse(Course2.findById(id))) {
					//check whether the person is registered as a lecturer of the course
					final int pid = rs.getInt(2);
					final int dozentId = rs.getInt(3);
					final int rid = rs.getInt(4);
					final Statement sx = c.createStatement();
					// A hit in istdozent means the person is a registered lecturer of the course,
					// so nothing is reported for this row.
					final ResultSet rsx = sx.executeQuery(new StringBuilder().append("SELECT * from istdozent WHERE veranstaltungid=").append(id).append(" AND personid=").append(pid).toString());
					if (!rsx.next()) {
						error++;
						detailsOut.append("Veranstaltung ");
						detailsOut.append(id);
						detailsOut.append(" Raw ");
						detailsOut.append(rid);
						detailsOut.append(" Person ");
						detailsOut.append(pid);
						detailsOut.append(" ist nicht also Dozent zugeordnet. Müsste löschen.<br>");
					}
					sx.close();
				}
				else {
					error++;
					final int pid = rs.getInt(2);
					final int dozentId = rs.getInt(3);
					final int rid = rs.getInt(4);
					detailsOut.append("Veranstaltung ");
					detailsOut.append(id);
					detailsOut.append(" Raw ");
					detailsOut.append(rid);
					detailsOut.append(" Person ");
					detailsOut.append(pid);
					detailsOut.append(" ist nicht also Dozent zugeordnet. Aktualiere auf ");
					detailsOut.append(dozentId);
					detailsOut.append(".<br>");
					if (! dryRun) {
						// Both tables are updated in sequence for the same rid; they are committed
						// together at the end, or not at all by this method if a later row fails.
						stmt.setInt(1, dozentId);
						stmt.setInt(2, rid);
						stmt.executeUpdate();
						stmt2.setInt(1, dozentId);
						stmt2.setInt(2, rid);
						stmt2.setInt(3, pid);
						stmt2.executeUpdate();
					}
				}
			}
			c.commit();
		}
		catch (SQLException e) {
			logger.error("", e);
			ErrorReporter.notifySqlError(e);
			failure = e;
		}
		finally {
			Database.closeStatements(st, stmt, stmt2);
			connectionProvider.returnConnection2(c, failure);
			// The summary is built in finally, so it also reports rows counted before an
			// SQLException.
			if (error > 0) {
				warningsOut.append("<br>Falsch zugeordnete Personen in Rohdaten gefunden (");
				warningsOut.append(error);
				warningsOut.append(")");
			}
		}
	}

	/* (non-Javadoc)
	 * @see DbmsInfo#getDescription()
	 */
	@Override
	public final String getDescription() {
		return warningHtml;
	}

	/* (non-Javadoc)
	 * @see DbmsInfo#getName()
	 */
	@Override
	public final String getName() {
		return detailsHtml;
	}
}
