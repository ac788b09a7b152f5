/*
 * Deletes everything tied to each Course2 in target over one database connection. A first pass
 * records each course's lecturer and default-language questionnaire id by course id, before any
 * row is removed. A second pass deletes ratings, the questionnaire with its events, the course's
 * own record and the lecturer, and commits once per course. It then detaches the course and runs
 * both afterDelete hooks. The finally block always releases the connection, disposes the exam
 * definition and refreshes all views, whether or not deletion fails.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

final class DeleteParticipantsTask extends ActionBase {

	@Override
	public final String getCommandName() {
		return "";
	}

	@Override
	public final void execute() {
		Connection conn = null;
		SQLException throwable = null;
		try {
			conn = Initializer.getDbmsHolder().getConnection(getClass());

			// Both maps are keyed by course.data.id, so two courses with the same id keep only the
			// later lecturer and questionnaire id.
			final HashMap personen = new HashMap();
			final HashMap fragenboegen = new HashMap();
			for (final Iterator iter = ((java.util.Collection) target).iterator(); iter.hasNext();) {
				final Course2 course = (Course2) iter.next();
				personen.put(course.data.id, course.getLecturer());
				fragenboegen.put(course.data.id, course.getQuestionnaireId(Language.getDefaultLanguage()));
			}
			for (final Iterator iter = ((java.util.Collection) target).iterator(); iter.hasNext();) {
				Course2 course = (Course2) iter.next();
				Rating.deleteByCourse(conn, course);
				Questionnaire.deleteWithEvents(conn, (Integer) fragenboegen.get(course.data.id), course.data.id);
				PostDeletable topic = course.deleter.executeDelete(conn);
				PostDeletable person = ((Person) personen.get(course.data.id)).delete(conn);
				// Each course is committed on its own, so an SQLException on a later course leaves
				// the earlier deletions committed.
				conn.commit();
				course.detach();
				topic.afterDelete();
				person.afterDelete();
			}
		} catch (SQLException e) {
			DeleteParticipantsDialog.LOG.error("resetting & deleting participants", e);
			// Recorded before rethrowing so that the finally block passes the failure to
			// releaseConnection.
			throwable = e;
			throw new CatalogException(e);
		} finally {
			Initializer.getDbmsHolder().releaseConnection(conn, throwable);
			Application.getExamDefinition().dispose();
			Main.refreshAll();
		}
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("deleteparticipantsdialog.title");
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_NONE;
	}

	@Override
	final public String format2(Object oldName) {
		return null;
	}
}
