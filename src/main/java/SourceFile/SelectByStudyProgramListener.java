/*
 * Button handler that opens a study program dialog titled for selection, attaches a
 * SelectByStudyProgramTask as its submit listener and hands the dialog to ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectByStudyProgramListener implements ActionListener
{
	final CourseImportDialog dialog;

	SelectByStudyProgramListener(CourseImportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		StudyProgramDialog sd = new StudyProgramDialog(dialog, "Studiengänge wählen");
		sd.submitListener = new SelectByStudyProgramTask(this, sd);
		ActionRunner.execute(sd);
	}
}
