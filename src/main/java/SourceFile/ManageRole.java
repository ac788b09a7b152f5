/*
 * Full management role. Unlike the restricted roles, it enables deleting and creating evaluations,
 * evaluation properties and manager actions, and builds the settings action with both flags true.
 * Its three tab lists are built lazily in fields inherited from the main frame. Each later call
 * returns the same Vector, so feature flags are read only once, at the first request. The extra
 * tabs depend most on which features are enabled.
 */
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

    @Override
    public final Vector getMainTabs() {
        // The null check makes this a one-time build. A caller that changes the returned Vector
        // also changes what later calls see.
        if (entries == null) {
            entries = new Vector();
            entries.add(new MasterDataModule());
            entries.add(new EvaluationPage());
            entries.add(new EditorContext());
        }
        return entries;
    }

    @Override
    public final Vector getSecondaryTabs() {
        if (evaluations == null) {
            evaluations = new Vector();
            // This role builds the email plugin with true, while PrepareRole builds it with false.
            evaluations.add(new EmailPlugin(true));
            evaluations.add(new ContactPage());
            evaluations.add(new CatalogsPage());
            evaluations.add(new PortalSettingsPage(true, true, true, true, null));
            evaluations.add(new EvaluationsPage());
            // The paper questionnaire settings tab comes last, and only if that feature is enabled
            // when the list is first built.
            if (Initializer.isFeatureEnabled(Feature.PAPER_QUESTIONNAIRES)) {
                evaluations.add(new SettingsBase(false));
            }
        }
        return evaluations;
    }

    @Override
    public final Vector getExtraTabs() {
        // The order of adding is the tab order. The archive page is always first, then each
        // enabled feature's tab in the order below, and the evaluations plugin is always last.
        if (groups == null) {
            groups = new Vector();
            groups.add(new ArchivePage(2));
            if (Initializer.isFeatureEnabled(Feature.VERLOSUNG)) {
                groups.add(new LotteryPage());
            }
            if (CommentsGroup.isAvailable()) {
                groups.add(new CommentsGroup());
            }
            if (Initializer.isFeatureEnabled(Feature.DELETE_BY_RAWID)) {
                groups.add(new DeleteQuestionnairesTab());
            }
            if (Initializer.isFeatureEnabled(Feature.DATENDESTILLE)) {
                groups.add(new DataDestilleSettings());
            }
            if (Initializer.isFeatureEnabled(Feature.VERANST_ABO)) {
                groups.add(new SubscriptionModule());
            }
            if (Initializer.isFeatureEnabled(Feature.TC_MANAGER)) {
                groups.add(new TcManagerModule());
            }
            if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
                groups.add(new StudIpModule());
            }
            if (Initializer.isFeatureEnabled(Feature.MOODLE)) {
                groups.add(new MoodlePlugin());
            }
            if (Initializer.isFeatureEnabled(Feature.EENA_IMPORT)) {
                groups.add(new EenaImportTab());
            }
            if (Initializer.isFeatureEnabled(Feature.SEMIRO)) {
                groups.add(new SemiroImportPlugin());
            }
            if (Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2)) {
                groups.add(new HilveCatalogPanel());
            }
            // This tab needs both the feature flag and a runtime availability check. If either is
            // false, the tab is left out.
            if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET) && CampusNetItem.isCampusNetAvailable()) {
                groups.add(new CampusNetItem());
            }
            if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
                groups.add(new GenericQuestionnaireSettings());
            }
            groups.add(new EvaluationsPlugin(true));
            Initializer.getCustomerExtensions();
            // no customer-specific tabs are added
            groups.addAll(new LinkedList());
        }
        return groups;
    }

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
    final PreferencesDialog createSettingsAction() {
        return new DefaultSettingsAction(true, true);
    }
}
