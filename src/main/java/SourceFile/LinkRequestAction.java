/*
 * For each course in the target list, adds a link request to the current evaluation as a row in
 * linkedvas with confirmed set to 0. Courses that already have a row for that pair are skipped. A
 * course that already belongs to the current evaluation aborts the run with an exception, and
 * format2 reports that same case beforehand as a message. After the loop, a dispatch with the
 * UnlockHandler instance announces the data change.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Beantragt die Verknüpfung von Veranstaltungen mit der aktuellen Evaluation.
 */
public class LinkRequestAction extends ActionBase {
	
	private static final Logger log = Logger.getLogger(LinkRequestAction.class);

	public void execute() {
		// The list size is the progress total, and the step is pre-incremented, so the first
		// course reports 1 of n.
		int yetToDo = ((List)target).size();
		int step = 0;
		for (Iterator iterator = ((List)target).iterator(); iterator.hasNext();) {
			Course2 course = (Course2) iterator.next();
			fireProgress(++step, yetToDo, getName(), course.getName());
			Evaluation eval = AppContext.getEvaluation();
			// The check runs per course inside the loop, so courses before a self-linked one have
			// already been inserted when the exception is thrown.
			if (eval.equals(course.getEvaluation())) {
				throw new IllegalArgumentException(
						"Cannot link to my evaluation");
			}
			PreparedStatementWrapper q1 = null;
			try {
				q1 = Course2.db
						.getPreparedStatement("SELECT veranstaltungid FROM linkedvas WHERE veranstaltungid=? AND evaluationid=?");
				q1.setInt(1, course.getId().intValue());
				q1.setInt(2, eval.getId().intValue());
				ResultSetWrapper rs = q1.executeQuery();
				// Only when the lookup finds no row is the insert run, which keeps each course and
				// evaluation pair to one row. The select statement is returned first because q1 is
				// reused for the insert and the finally block returns only the statement q1 holds
				// last.
				if (!rs.next()) {
					Course2.db
							.returnPreparedStatement(q1);
					q1 = Course2.db
							.getPreparedStatement("INSERT INTO linkedvas (veranstaltungid,evaluationid,confirmed) VALUES (?,?,0)");
					q1.setInt(1, course.getId().intValue());
					q1.setInt(2, eval.getId().intValue());
					q1.executeUpdate();
				}
			} finally {
				Course2.db
						.returnPreparedStatement(q1);
			}
		}
		DataChangeDispatcher.dispatch(UnlockHandler.getInstance());
	}

	public String getName() {
		return "Verknüpfung beantragen";
	}

	public final String getCommandName() {
		return "Verknüpfung in diese Evaluation beantragen";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
	
	/**
	 * Returns the message at the first course whose evaluation equals the current one, or null
	 * when the selection may be linked.
	 */
	public final String format2(Object list) {
		List courses = ((List)list);
		for (Iterator iterator=courses.iterator(); iterator.hasNext();) {
			Course2 course = (Course2) iterator.next();
			if (course.getEvaluation().equals(AppContext.getEvaluation()))
			return "Verknüpfung mit sich selbst ist nicht erlaubt.";
		}
		return null;
	}
}
