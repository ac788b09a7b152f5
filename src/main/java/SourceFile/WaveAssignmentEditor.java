/*
 * Decides whether the questionnaire assignment of waves may be changed. Outside the
 * one-questionnaire-for-many-waves survey mode, it defers to the superclass. In that mode a change
 * is blocked as soon as any wave of the evaluation is running or scheduled, has printed
 * questionnaires, or has stored ratings.
 */
package SourceFile;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class WaveAssignmentEditor extends QuestionnaireAssignPanel {
	static {
		Logger.getLogger(WaveAssignmentEditor.class);
	}

	public WaveAssignmentEditor(AbstractTableView abstractTableView) {
		super(abstractTableView, false);
	}

	protected final String getBlockingMessage(Course2 course) {
		Evaluation evaluation;
		if ((evaluation = AppContext.getCurrentEvaluation()).getSurveyMode() != ModeInfo.MULTIPLE_WAVES_ONE_QUESTIONNAIRE) {
			return super.getBlockingMessage(course);
		}
		Iterator iterator = Course2.findAll(evaluation).iterator();
		// Waves are checked one at a time, with all three tests run on each wave; if wave 1 is
		// printed and wave 2 is running, the printed message is returned. The wave passed in plays
		// no part in this branch.
		while (iterator.hasNext()) {
			Course2 course2;
			Course2 course3 = course2 = (Course2) iterator.next();
			if (course3.getCurrentType() == EvaluationType.RUN || course3.getOnlineStart() != null
					|| course3.getOnlineFinish() != null) {
				return "Die Zuordnung kann nicht geändert werden, da mindestens eine der Wellen den Onlinestatus \"online\" oder \"zeitgesteuert\" hat.";
			}
			if (course2.printing.isPrinted()) {
				return "Die Zuordnung kann nicht geändert werden, da für mindestens eine der Wellen bereits Fragebögen gedruckt wurden.";
			}
			if (!course2.hasAnyAnswers())
				continue;
			return "Die Zuordnung kann nicht geändert werden, da für mindestens eine der Wellen bereits Bewertungen gespeichert sind.";
		}

		return null;
	}
}
