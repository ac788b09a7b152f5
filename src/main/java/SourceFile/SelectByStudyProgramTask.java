/*
 * When refresh runs, each program on the dialog's right side has its matching listed records
 * checked. With programs P and Q chosen, a record listing only Q is checked too. The tab is
 * repainted once at the end.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;

final class SelectByStudyProgramTask implements CompletionListener
{
	private StudyProgramDialog dialog;
	private SelectByStudyProgramListener listener;

	SelectByStudyProgramTask(SelectByStudyProgramListener listener, StudyProgramDialog dialog)
	{
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void refresh()
	{
		for (Iterator it = dialog.list.getRightItems().iterator(); it.hasNext(); )
		{
			String sp = (String)it.next();
			CourseSelectionTab tab = listener.dialog.tab;
			ArrayList rows = tab.findByStudyProgram(sp);
			tab.model.selectRows(rows);
		}
		listener.dialog.tab.repaint();
	}
}
