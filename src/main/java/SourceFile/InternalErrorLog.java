/*
 * Writes error reports as rows into the internalerror table through one lazily created instance
 * that serves as both SQL error handler and error reporter. Both SQL error callbacks funnel into
 * logError. logError gathers the message, stack trace, background task, server time, user, subject
 * and evaluation from AppContext and inserts one row. purgeOldEntries is a separate static cleanup
 * that deletes old rows.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Loggt interne Fehler (in die Tabelle internalerror)
 */
public class InternalErrorLog implements SqlErrorHandler, ErrorReporter {

	private final static Logger logger = Logger.getLogger(InternalErrorLog.class);
	private static InternalErrorLog instance = null;

	private InternalErrorLog() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static InternalErrorLog getInstance() {
		if (instance == null) {
			instance = new InternalErrorLog();
		}
		return instance;
	}

	@Override
	public final void onSqlError(SQLException e) {
		onSqlErrorWithMessage("Unbekannte Ursache", e);
	}

	@Override
	public final void onSqlErrorWithMessage(String msg, SQLException e) {
		logError(msg, e, false, null, null);
	}


	/**
	 * @param userMessage Nachricht fuer den Benutzer
	 * @param throwable   Fehler, dessen Ursache im Fehlerlog gespeichert werden soll
	 * @param loggerclass die Klasse, die loggen will (Meldungen des ConnectionPool werden ignoriert)
	 */
	@Override
	public final void logError(String userMessage, Throwable throwable, boolean success, Class loggerclass, BackgroundTask bgTask) {
		// Reports whose loggerclass is Database are dropped before any connection is taken.
		if ((loggerclass != null) && (loggerclass.equals(Database.class))) {
			//Meldungen des ConnectionPool werden nicht in die Datenbank geschrieben
			return;
		}
		String mimetype = Stuff.getMimeType(userMessage);
		if (mimetype.equals("text/html")) {
			//HTML-Text in Klartext umwandeln
			userMessage = Stuff.htmlToText(userMessage);
		}
		Connection c = null;
		PreparedStatement preparedStatement = null;
		Database pool = Initializer.getDbmsHolder();
		try {
			c = pool.getConnection2(InternalErrorLog.class);
			String sql = "INSERT INTO internalerror (message,stacktrace,actionname,timestmp,"
				+ "username,areaid,evalid) VALUES (?,?,?,?,?,?,?)";
			preparedStatement = c.prepareStatement(sql);
			// Truncation limits are 1000 characters for the message, 10000 for the stack trace and
			// 500 for the task description.
			preparedStatement.setString(1, Stuff.truncate(userMessage, 1000));
			if (throwable != null) {
				String stacktrace = Stuff.truncate(Stuff.getStackTrace(throwable), 10000);
				preparedStatement.setString(2, stacktrace);
			} else {
				preparedStatement.setNull(2, Types.VARCHAR);
			}
			if (bgTask != null) {
				String task = Stuff.truncate(bgTask.getName() + " (" + bgTask.getClass() + ")", 500);
				preparedStatement.setString(3, task);
			} else {
				preparedStatement.setNull(3, Types.VARCHAR);
			}
			preparedStatement.setTimestamp(4, pool.getServerTime());
			Subject area = null;
			if (AppContext.hasOpenSubject()) {
				area = AppContext.getSubject();
			}
			User user = AppContext.getUser();
			// The user name comes from the open subject when area login is on, otherwise from the
			// logged-in user, otherwise it is NULL.
			if ((area != null) && Initializer.useAreaLogin()) {
				preparedStatement.setString(5, AppContext.getUserName(area));
			} else if (user != null) {
				preparedStatement.setString(5, user.getLoginName());
			} else {
				preparedStatement.setNull(5, Types.VARCHAR);
			}
			if (area != null) {
				preparedStatement.setInt(6, area.getId());
			} else {
				preparedStatement.setNull(6, Types.INTEGER);
			}
			if (AppContext.hasOpenEvaluation()) {
				preparedStatement.setInt(7, AppContext.getEvaluation().getId());
			} else {
				preparedStatement.setNull(7, Types.INTEGER);
			}
			preparedStatement.executeUpdate();
		} catch (Exception e2) {
            //Fehler bei der Meldung deselben loggen ;-)
			logger.error("While trying to log to db", e2);
		} finally {
			// Runs on success and failure alike, so the statement is closed and the connection is
			// passed back to the pool.
			Database.closeStatements(preparedStatement);
			pool.returnConnection2(c, null);
		}
	}

	public static void purgeOldEntries() {
		Database pool = Initializer.getDbmsHolder();
		//Nur die jungsten behalten
		PreparedStatementWrapper pw = null;
		try {
			ResultSetWrapper rs = pool.runQuery2(Initializer.getDbmsSettings().pagedSelect("SELECT timestmp FROM internalerror", 5000, 1, "timestmp", true));
			long oldestToKeep = 0;
			// With no rows the bound stays 0, so only the one-month cutoff below applies.
			if (rs.next()) {
				oldestToKeep = rs.getTimestamp(1).getTime();
			}
			pw = pool.getPreparedStatement("DELETE FROM internalerror WHERE timestmp < ?");

			//aber alles, was aelter als einen Monat ist, alle!
			long now = pool.getServerTime().getTime();
			// Thirty days in milliseconds is 2,592,000,000, above Integer.MAX_VALUE, so the 30L
			// makes the product a long instead of overflowing.
			long oneMonthAgo = now - (1000 * 60 * 60 * 24 * 30L);
			// The later of the two cutoffs wins: if the kept bound is ten days old, rows older
			// than ten days go; if it is two months old, the thirty-day cutoff is used.
			long toDelete = Math.max(oldestToKeep, oneMonthAgo);
			pw.setTimestamp(1, new Timestamp(toDelete));

			int deleted;
			if ((deleted = pw.executeUpdate()) > 0) {
				logger.info("Removed " + deleted + " entries from internalerror.");
			}
		} finally {
			// Returns the statement to the pool even if the query or the delete fails.
			pool.returnPreparedStatement(pw);
		}
	}
}
