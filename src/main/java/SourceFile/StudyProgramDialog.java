/*
 * Dialog for picking study programs. beforeShow fills the left side with the programs of all
 * listed records and empties the right side. The select and deselect tasks read the chosen
 * programs from the right side.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;

final class StudyProgramDialog extends ZensusDialog
{
	LanguageList list = LanguageListFactory.createUnassignedPanel();
	private CourseImportDialog parent;

	public StudyProgramDialog(CourseImportDialog parent, String title)
	{
		super(title);
		this.parent = parent;
		list.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
		buildLayout();
	}

	@Override
	public void beforeShow()
	{
		// A set keeps each program once; the local list then hides the field, so the field is
		// reached as this.list.
		HashSet sp = new HashSet();
		for (Iterator it = ((ImportData2) parent.data).selected.iterator(); it.hasNext(); )
		{
			EventRecord d = (EventRecord )it.next();
			sp.addAll(d.degrees);
		}
		ArrayList list = new ArrayList(sp);
		Collections.sort(list);
		this.list.setLeftItems(list);
		this.list.setRightItems(new ArrayList());
	}

	@Override
	public String getDialogTitle()
	{
		return "Studiengänge";
	}

	@Override
	public JComponent createContent()
	{
		return list;
	}

	@Override
	public boolean validate3()
	{
		return true;
	}
}
