/*
 * Management frame: it switches evaluation sorting on, enables creating, deleting and editing the
 * properties of evaluations, and uses a settings dialog built with true. It supplies three lists
 * (main items, side items and tools), each built on its first request and then returned as the
 * same Vector, so feature flags are read once per frame.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import de.talvano.zensus.Initializer;

import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ManagePanel extends AbstractMainFrame
{

	static {
		Logger.getLogger(ManagePanel.class);
	}

	public ManagePanel(User user, boolean mayEditTeacherConstraints)
	{
		super(user, mayEditTeacherConstraints);
		PortalOptionsPage.setEvalSortingEnabled(true);
	}

	@Override
	public final Vector getMainItems()
	{
		if (entries == null)
		{
			entries = new Vector();
			entries.add(new MasterDataModule());
			entries.add(new EvaluationPage());
			entries.add(new EditorContext());
		}
		return entries;
	}

	@Override
	public final Vector getSideItems()
	{
		// Side items are four fixed settings pages, plus a SettingsBase built with false when
		// paper questionnaires are enabled.
		if (evaluations == null)
		{
			evaluations = new Vector();
			evaluations.add(new EmailPlugin(true));
			evaluations.add(new QuestionnaireCatalogSettings());
			evaluations.add(new PortalSettingsPage(true, true, true, true, null));
			evaluations.add(new EvaluationsPage());
			if (Initializer.isFeatureEnabled(Feature.PAPER_QUESTIONNAIRES))
			{
				evaluations.add(new SettingsBase(false));
			}
		}
		return evaluations;
	}

	@Override
	public final Vector getTools()
	{
		// Tools start with documents, the archive page built with 0 and the community tab. The
		// feature-gated tools follow in the order of the checks, and the evaluations plugin built
		// with true is added after them.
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

			if (CommentsGroup.isEnabled2())
			{
				groups.add(new CommentsGroup());
			}
			if (Initializer.isFeatureEnabled(Feature.DELETE_BY_RAWID))
			{
				groups.add(new DeleteQuestionnairesTab());
			}

			if (Initializer.isFeatureEnabled(Feature.DATENDESTILLE))
			{
				groups.add(new DataDestilleSettings());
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
			// This tool needs both its feature flag and the device name checked here.
			if (Initializer.isFeatureEnabled(Feature.LSF) && Initializer.getDeviceName().equals("fru"))
			{
				groups.add(new LsfPlugin());
			}

			// Both the feature flag and CampusNetItem.isCampusNetAvailable must be true. The flag
			// is checked first, so availability is not queried when the feature is off.
			if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET) && CampusNetItem.isCampusNetAvailable())
			{
				groups.add(new CampusNetItem());
			}

			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES))
			{
				groups.add(new GenericQuestionnaireSettings());
			}

			if ((Initializer.isFeatureEnabled(Feature.CAMPUS_DUAL_IMPORT))
			)
			{
				groups.add(new CampusDualItem());
			}
			groups.add(new EvaluationsPlugin(true));

			// no customer-specific tools are added
			Initializer.getCustomerExtensions();
			AreaRole role = AreaRole.MANAGE;
			groups.addAll(new LinkedList());

		}
		return groups;
	}

	protected final boolean hasDeleteEvaluation()
	{
		return true;
	}

	protected final boolean hasNewEvaluation()
	{
		return true;
	}

	protected final boolean hasEvaluationProperties()
	{
		return true;
	}

	@Override
	final ZensusDialog createSettingsAction()
	{
		return new VectorListDialog(true);
	}
}
