/*
 * Narrower coordination frame that keeps the menus and behaviour of CoordinationPanelBase but
 * replaces its lists. It shows one accounts page built with false, an empty side list, and only
 * the archive page built with 1 as a tool. Each list is built on first request and cached in the
 * inherited fields.
 */
package SourceFile;

import java.util.Vector;

import org.apache.log4j.Logger;

public class SubjectCoordinationPanel extends CoordinationPanelBase
{
	static {
		Logger.getLogger(SubjectCoordinationPanel.class);
	}

	public SubjectCoordinationPanel(User user, boolean mayEditTeacherConstraints)
	{
		super(user, mayEditTeacherConstraints);
  }

	@Override
	protected final String getCustomTitle()
	{
		return "Unizensus-Fachkoordination";
  }

	@Override
	public final Vector getMainPerspectives()
	{
		if (mainItems == null){
			mainItems = new Vector();
			mainItems.add(new AccountsPage(false));
		}
		return mainItems;
  }

	@Override
	public final Vector getSubordinatePerspectives()
	{
		if (sideItems == null)
		sideItems = new Vector();
		return sideItems;
	}

	@Override
	public final Vector getSpecialPerspectives()
	{
		if (tools == null){
			tools = new Vector();
			tools.add(new ArchivePage(1));
		}
		return tools;
	}
}
