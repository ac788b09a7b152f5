package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Role for managing evaluations.
 */
public class ManageRole extends AbstractZensusMainFrame {

    private static final Logger logger = Logger.getLogger(ManageRole.class);

    public ManageRole(User user, boolean b) {
        super(user, b);
    }

    /**
     * The tabs are created lazily and cached; the order of the add calls is the order in the
     * Vector.
     */
    @Override
    public final Vector getMainTabs() {
        if (mainTabs == null) {
            mainTabs = new Vector();
            mainTabs.add(new MasterDataModule());
            mainTabs.add(new EvaluationPage());
            mainTabs.add(new EditorContext());
        }
        return mainTabs;
    }

    /**
     * Feature flags are read only on the first call. A feature switched later does not show up,
     * because the cached Vector is returned.
     */
    @Override
    public final Vector getSecondaryTabs() {
        if (secondaryTabs == null) {
            secondaryTabs = new Vector();
            secondaryTabs.add(new EmailPlugin(true));
            secondaryTabs.add(new ContactPage());
            secondaryTabs.add(new PortalSettingsPage(true, true, true, true, null));
            secondaryTabs.add(new EvaluationGroup());
            if (Initializer.isFeatureEnabled(Feature.PAPER_QUESTIONNAIRES)) {
                secondaryTabs.add(new SettingsBase(false));
            }
        }
        return secondaryTabs;
    }

    /**
     * ArchivePage always comes first and EvaluationsPlugin always comes last. The feature-gated
     * tabs sit between them in this fixed order, checked once.
     */
    @Override
    public final Vector getExtraTabs() {
        if (extraTabs == null) {
            extraTabs = new Vector();
            extraTabs.add(new ArchivePage(2));
            if (Initializer.isFeatureEnabled(Feature.VERLOSUNG)) {
                extraTabs.add(new LotteryPage());
            }
            // This tab depends on CommentsGroup's own availability, not on a feature flag.
            if (CommentsGroup.isAvailable()) {
                extraTabs.add(new CommentsGroup());
            }
            if (Initializer.isFeatureEnabled(Feature.DELETE_BY_RAWID)) {
                extraTabs.add(new DeleteQuestionnairesTab());
            }
            if (Initializer.isFeatureEnabled(Feature.DATENDESTILLE)) {
                extraTabs.add(new DataDestilleSettings());
            }
            if (Initializer.isFeatureEnabled(Feature.VERANST_ABO)) {
                extraTabs.add(new SubscriptionModule());
            }
            if (Initializer.isFeatureEnabled(Feature.TC_MANAGER)) {
                extraTabs.add(new TcManagerModule());
            }
            if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
                extraTabs.add(new StudIpModule());
            }
            if (Initializer.isFeatureEnabled(Feature.MOODLE)) {
                extraTabs.add(new MoodlePlugin());
            }
            if (Initializer.isFeatureEnabled(Feature.EENA_IMPORT)) {
                extraTabs.add(new EenaImportTab());
            }
            if (Initializer.isFeatureEnabled(Feature.SEMIRO)) {
                extraTabs.add(new SemiroImportPlugin());
            }
            if (Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2)) {
                extraTabs.add(new HilveCatalogPanel());
            }
            // The feature flag is tested first, so isCampusNetAvailable is not called while the
            // feature is off.
            if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET) && CampusNetItem.isCampusNetAvailable()) {
                extraTabs.add(new CampusNetItem());
            }
            if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
                extraTabs.add(new GenericQuestionnaireSettings());
            }
            // The argument is true here and false in PrepareRole.
            extraTabs.add(new EvaluationsPlugin(true));
            Initializer.getCustomerExtensions();
            // no customer-specific tabs are added
            extraTabs.addAll(new LinkedList());
        }
        return extraTabs;
    }

    /**
     * Unlike PrepareRole and ResultsRole, this role may delete evaluations and add manager
     * actions.
     */
    @Override
    protected final boolean hasDeleteEvaluation() {
        return true;
    }

    @Override
    protected final boolean hasNewEvaluation() {
        return true;
    }

    @Override
    protected final boolean hasEvaluationProperties() {
        return true;
    }

    @Override
    protected final boolean addManagerActions() {
        return true;
    }

    @Override
    final SettingsAction createSettingsAction() {
        return new DefaultSettingsAction(true, true);
    }
}
