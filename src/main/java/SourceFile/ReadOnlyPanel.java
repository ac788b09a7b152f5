/*
 * Frame that switches evaluation sorting off, disables creating, deleting and editing the
 * properties of evaluations, and uses a settings dialog built with false. Its main area lists two
 * items, a settings page built with true and a results page, both created once on first request.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.Vector;

import org.apache.log4j.Logger;

public class ReadOnlyPanel extends AbstractMainFrame
{
	static {
		Logger.getLogger(ReadOnlyPanel.class);
	}

	public ReadOnlyPanel(User user, boolean mayEditTeacherConstraints)
	{
		super(user, mayEditTeacherConstraints);
		PortalOptionsPage.setEvalSortingEnabled(false);
	}

	@Override
	protected final boolean hasDeleteEvaluation()
	{
		return false;
	}

	@Override
	protected final boolean hasNewEvaluation()
	{
		return false;
	}

	@Override
	protected final boolean hasEvaluationProperties()
	{
		return false;
	}

	@Override
	final ZensusDialog createSettingsAction()
	{
		return new VectorListDialog(false);
	}
	
	@Override
	public final Vector getMainItems()
	{
		if (entries == null)
		{
			entries = new Vector();
			entries.add(new SettingsBase(true));
			entries.add(new ResultsPage());
		}
		return entries;
	}
}
