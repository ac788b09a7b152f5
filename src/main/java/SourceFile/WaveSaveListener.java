/*
 * On save, stores the selected course through its WaveAssignmentEditor. When the evaluation runs
 * several waves on one questionnaire, it then gives every other course of that evaluation the same
 * catalogs and writes each one.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;

final class WaveSaveListener implements SaveListener2 {
	private WaveTableView wave;
	private WaveAssignmentEditor view;
	
	WaveSaveListener(WaveTableView wave, WaveAssignmentEditor view) {
		this.wave=wave;
		this.view=view;
	}
	
	@Override
	public final void onSave() {
		final Course2 course=(Course2) wave.getValue();
		view.save(course);
		
		final Evaluation eval=course.getEvaluation();
		if (eval.getSurveyMode()==ModeInfo.MULTIPLE_WAVES_ONE_QUESTIONNAIRE) {
			final ArrayList li=course.getQuestionCatalogs();
			for (Iterator i=Course2.findAll(eval).iterator();i.hasNext();) {
				final Course2 act=(Course2) i.next();
				if (act.equals(course)) {
					continue;
				}
				act.replaceCatalogs(li);
				act.writeChanges();
			}
		}
	}
}
