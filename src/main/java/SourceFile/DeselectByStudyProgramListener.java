/*
 * Button handler that opens a study program dialog titled for deselection, attaches a
 * DeselectByStudyProgramTask as its submit listener and hands the dialog to ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeselectByStudyProgramListener implements ActionListener
{
	final CourseImportDialog dialog;

	DeselectByStudyProgramListener(CourseImportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		StudyProgramDialog sd = new StudyProgramDialog(dialog, "Studiengänge abwählen");
		sd.submitListener = new DeselectByStudyProgramTask(this, sd);
		ActionRunner.execute(sd);
	}
}
