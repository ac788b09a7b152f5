package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * E-Mail-Versand der Auswertungen zu einer Evaluation.
 */

public final class EvaluationMailAction extends ResultEmailDialog {

	@Override
	public final String getSettingsKey() {
		return "ResultEmailEvaluationDialog";
	}


	/** The evaluation whose results are mailed; check tests it before sending. */
	public final void setEvaluation(Evaluation evaluation) {
		setTarget(evaluation);
	}


	@Override
	final List getItems() {
		// Lists the courses of the evaluation that is current at the moment of the call.
		Evaluation e = AppContext.getCurrentEvaluation();
		return Course2.findAll(e);
	}


	@Override
	public final String check(Object v) {
		// v must be an Evaluation. The first course with results means no error. No courses, or
		// none with results, returns the message.
		Evaluation e = (Evaluation)v;
		Iterator l = Course2.findAll(e).iterator();
		Course2 c;
		
		while (l.hasNext()){
			c = (Course2)l.next();
			if (c.hasAnyAnswers()) return null;
		}
		
		return "Es existieren keine Bewertungen.";
	}
	
	
}
