/*
 * Preparation frame: it switches evaluation sorting on, allows creating evaluations and editing
 * their properties but not deleting them, and uses a settings dialog built with true. Its main,
 * side and tool lists are built on first request and cached in the inherited fields.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import de.talvano.zensus.Initializer;

import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PreparePanel extends AbstractMainFrame
{

	static {
		Logger.getLogger(PreparePanel.class);
	}

	public PreparePanel(User user, boolean mayEditTeacherConstraints)
	{
		super(user, mayEditTeacherConstraints);
		PortalOptionsPage.setEvalSortingEnabled(true);
	}
	@Override
	protected final boolean hasDeleteEvaluation()
	{
		return false;
	}

	@Override
	protected final boolean hasNewEvaluation()
	{
		return true;
	}

	@Override
	protected final boolean hasEvaluationProperties()
	{
		return true;
	}

	

	@Override
	public final Vector getMainItems()
	{
		// Main items are the export page, the evaluation page and the editor, in that order.
		if (entries == null)
		{
			entries = new Vector();

			entries.add(new ExportPage2());
			entries.add(new EvaluationPage());

			entries.add(new EditorContext());
		}
		return entries;
	}

	@Override
	public final Vector getSideItems()
	{
		if (evaluations == null)
		{
			evaluations = new Vector();
			// The side items match the management frame's first three, except that the email
			// plugin is built with false.
			evaluations.add(new EmailPlugin(false));
			evaluations.add(new QuestionnaireCatalogSettings());
			evaluations.add(new PortalSettingsPage(true, true, true, true, null));
		}
		return evaluations;
	}

	

	@Override
	public final Vector getTools()
	{
		// Tools are documents, the archive page built with 0 and the community tab, then the
		// feature-gated tools in check order, with the evaluations plugin built with false after
		// them.
		if (groups == null)
		{
			groups = new Vector();
			groups.add(new DocumentsGroup());

			groups.add(new ArchivePage(0));
			groups.add(new CommunityTab());
			if (Initializer.isFeatureEnabled(Feature.VERLOSUNG))
			{
				groups.add(new LotteryPage());
			}

			if (Initializer.isFeatureEnabled(Feature.LINK_VERANSTALTUNGEN))
			{
				groups.add(new LinkingPlugin());
			}

			if (Initializer.isFeatureEnabled(Feature.VERANST_ABO))
			{
				groups.add(new SubscriptionModule());
			}

			if (Initializer.isFeatureEnabled(Feature.TC_MANAGER))
			{
				groups.add(new TcManagerModule());
			}

			if (Initializer.isFeatureEnabled(Feature.STUD_IP))
			{
				groups.add(new StudIpModule());
			}

			// Added only when its feature flag is on and the device name equals the string checked
			// here.
			if (Initializer.isFeatureEnabled(Feature.LSF) && Initializer.isFeatureEnabled(Feature.LSF) && Initializer.getDeviceName().equals("fru"))
			{
				groups.add(new LsfPlugin());
			}

			if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET) && CampusNetItem.isCampusNetAvailable())
			{
				groups.add(new CampusNetItem());
			}

			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES))
			{
				groups.add(new GenericQuestionnaireSettings());
			}
			groups.add(new EvaluationsPlugin(false));
			// no customer-specific tools are added
			Initializer.getCustomerExtensions();
			AreaRole role = AreaRole.PREPARE;
			groups.addAll(new LinkedList());
		}
		return groups;
	}

	@Override
	final ZensusDialog	createSettingsAction()
	{
		return new VectorListDialog(true);
	}

}
