/*
 * Shared base for the admin frames. It switches evaluation sorting off at construction, supplies
 * the window title and a settings dialog built with false, and turns off deleting, creating and
 * editing the properties of evaluations.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import org.apache.log4j.Logger;

public abstract class AdminPanelBase extends AbstractMainFrame
{
	static {
		Logger.getLogger(AdminPanelBase.class);
	}
	
	protected AdminPanelBase(User user, boolean mayEditTeacherConstraints)
	{
		super(user, mayEditTeacherConstraints);
		PortalOptionsPage.setEvalSortingEnabled(false);
  }

	protected final String getApplicationTitle()
	{
	  return "Unizensus-Verwaltung";
  }

	final ZensusDialog createSettingsAction()
	{
		return new VectorListDialog(false);
  }

	protected final boolean hasDeleteEvaluation()
	{
		return false;
	}

	protected final boolean hasNewEvaluation()
	{
		return false;
	}

	protected final boolean hasEvaluationProperties()
	{
		return false;
	}
}
