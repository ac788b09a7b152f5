/*
 * Participant table that keeps the common participant columns first. It then appends one
 * participation column for each course of the current evaluation, and an e-mail status column for
 * each course when the participant type and the active e-mail column allow it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Teilnehmertabelle mit dem Kursstatus.
 */
public class ParticipantStatusTableModel extends ParticipantTableModel {

	static {
		Logger.getLogger(ParticipantStatusTableModel.class);
	}

	/**
	 * Eindeutiger Kennzeichner fuer die Tabelle.
	 */
	@Override
	public String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelParticipantStatus";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void addColumns(ArrayList columnList, ArrayList participantColumns) {

		// Moves the person columns into the result and empties the input list, so the caller's
		// list holds none of them afterwards.
		columnList.addAll(participantColumns);
		participantColumns.clear();

		Evaluation evaluation = AppContext.getEvaluation();
		List<?> courses = Course2.findAll(evaluation);

		// Wenn Kurse doppelt sind, muss eine Bezeichnung angehaengt werden
		HashMap<String, Integer> nameCounter = new HashMap<>();
		Iterator<?> it;
		for (it = courses.iterator(); it.hasNext();) {
			Course2 course = (Course2) it.next();
			String name = course.getName();

			// Courses that share a name are numbered in list order. For Mathe, Mathe, Physik the
			// counts are 1, 2 and 1, and only a count above 1 adds a suffix to the titles.
			Integer count = nameCounter.get(name);
			if (count == null) {
				count = 1;
			}

			nameCounter.put(name, count + 1);
			columnList.add(new CourseParticipationColumn(this, course, count));

			ParticipantType type = evaluation.getParticipantType();
			if (type.isKnownSubtype() && AppContext.getEvaluation().isParticipantColumnActive(ParticipantColumn.EMAIL_ADDRESS)) {
				columnList.add(new EmailStatusColumn(this, course, count));
			}
		}
	}
}
