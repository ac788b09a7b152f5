/*
 * Finds comment rows on non-tutor questions whose person differs from the dozentid stored on their
 * course, and reports or reassigns them. setSelected creates two buffers and passes them to
 * collectOrphanedComments, which fills them while reading the database. setSelected then stores
 * both as HTML in the fields that getDescription and getName return, so both getters give null
 * until setSelected has run. For courses that ParallelCourseConfig accepts, a row is only
 * reported, and only when the person is also absent from istdozent. For every other course, each
 * row is counted and, unless dryRun is set, the comment is given to the course's lecturer, with
 * one commit at the end.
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
 * The Class OrphanedCommentCheck.
 */
public class OrphanedCommentCheck implements DbmsInfo {

	/** The logger. */
	private static final Logger logger = Logger.getLogger(OrphanedCommentCheck.class);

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
		return "Dozentenwechsel-Verwaiste Kommentare";
	}

	/* (non-Javadoc)
	 * @see DbmsInfo#setSelected(boolean)
	 */
	@Override
	public final void setSelected(final boolean dryRun) {
		logger.debug(new StringBuilder().append("debug enabled, dryrun=").append(dryRun).toString());
		final StringBuffer foundWarnings = new StringBuffer();
		final StringBuffer gatheredDetails = new StringBuffer();
		collectOrphanedComments(dryRun, foundWarnings, gatheredDetails);

		// warningHtml is set to null when nothing was counted, so a null from getDescription means
		// no mismatch was found; the details are wrapped even when empty.
		if (foundWarnings.length() > 0) {
			warningHtml = FormatHelper.wrapHtml(foundWarnings.toString());
		}
		else {
			warningHtml = null;
		}
		detailsHtml = FormatHelper.wrapHtml(gatheredDetails.toString());
	}

	/**
	 * Collect orphaned comments.
	 *
	 * @param dryRun the dry run
	 * @param warningsOut the warnings out
	 * @param detailsOut the details out
	 */
	private void collectOrphanedComments(final boolean dryRun, final StringBuffer warningsOut, final StringBuffer detailsOut) {
		// errors counts every reported row in both branches, while count below counts only updates
		// that were actually run and serves the debug log.
		int errors = 0;
		Connection c = null;
		Statement sel = null;
		PreparedStatement stmt = null;
		// Holds a caught SQLException so that returnConnection2 in the finally block learns
		// whether the work failed.
		SQLException failure = null;
		try {
			c = connectionProvider.getConnection2(getClass());
			sel = c.createStatement();
			// Each row is one comment whose person is not the course's dozentid; the columns are
			// course id, dozentid, comment person and question id, read by index below.
			final ResultSet rs = sel
					.executeQuery("SELECT v.id,v.dozentid,k.person,f.id FROM kommentar k,veranstaltung v,frage f WHERE k.person != v.dozentid" +
							" AND v.id=k.veranstaltungid AND k.frageid=f.id and f.tutor=0");
			// Prepared once and reused for each row; the WHERE matches person, question and course
			// together, so one execution can change several comments of that person on that
			// question.
			stmt = c.prepareStatement("UPDATE kommentar SET person=? WHERE person=? AND frageid=? and veranstaltungid=?");
			int count = 0;
			while (rs.next()) {
				final int id = rs.getInt(1);

				if (ParallelCourseConfig.isValidCourse(Course2.findById(id))) {
					//check whether the person is registered as a lecturer of the course
					final int dozentId = rs.getInt(2);
					final int pid = rs.getInt(3);
					final int frageId = rs.getInt(4);
					final Statement stx = c.createStatement();
					// Any row in istdozent for this course and person means the person is a
					// registered lecturer, so the comment is left alone; if there is no row, only
					// a detail line is added and nothing is changed.
					final ResultSet rsx = stx.executeQuery(new StringBuilder().append("SELECT * from istdozent WHERE veranstaltungid=").append(id).append(" AND personid=").append(pid).toString());
					if (!rsx.next()) {
						errors++;
						detailsOut.append("Veranstaltung ");
						detailsOut.append(id);
						detailsOut.append(" Person ");
						detailsOut.append(pid);
						detailsOut.append(" ist nicht als Dozent zugeordnet. Müsste löschen.<br>");
					}
					stx.close();
				}
				else {
					// Courses rejected by ParallelCourseConfig are always counted, and the detail
					// line names the dozentid that the comment is moved to.
					errors++;
					final int dozentId = rs.getInt(2);
					final int pid = rs.getInt(3);
					final int frageId = rs.getInt(4);
					detailsOut.append("kommentar");
					detailsOut.append(": Veranstaltung ");
					detailsOut.append(id);
					detailsOut.append(" Person ");
					detailsOut.append(pid);
					detailsOut.append(" Frage ");
					detailsOut.append(frageId);
					detailsOut.append(" ist nicht als Dozent zugeordnet. Aktualiere auf ");
					detailsOut.append(dozentId);
					detailsOut.append(".<br>");
					// In a dry run the detail text still announces the update, but no statement is
					// executed.
					if (! dryRun) {
						count++;
						logger.debug(new StringBuilder().append("updating kommentar: count ").append(count).append("; frageid = ").append(frageId).append("; vid = ").append(id).append("; wrongPid = ").append(pid).append("; betterPid = ").append(dozentId).toString());
						stmt.setInt(1, dozentId);
						stmt.setInt(2, pid);
						stmt.setInt(3, frageId);
						stmt.setInt(4, id);
						int affected = stmt.executeUpdate();
						logger.debug(affected + " aktualisiert!");
					}
				}
			}
			// The commit comes after the loop, so when an SQLException stops the loop, the updates
			// already run are not committed by this method.
			c.commit();
		}
		catch (SQLException e) {
			logger.error("", e);
			ErrorReporter.notifySqlError(e);
			failure = e;
		}
		finally {
			Database.closeStatements(sel, stmt);
			connectionProvider.returnConnection2(c, failure);
			// The summary is added in finally, so rows counted before a failure still show up in
			// the warning text.
			if (errors > 0) {
				warningsOut.append("<br>Falsch zugeordnete Personen in ");
				warningsOut.append("kommentar");
				warningsOut.append(" gefunden (");
				warningsOut.append(errors);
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
