/*
 * Preparation role: it may create evaluations and edit their properties, but it may not delete
 * them or use manager actions. Like ManageRole, it builds its three tab lists lazily in the
 * inherited fields, with fewer entries. The main tabs are a summary page and the editor, and the
 * secondary tabs are email, contact and portal settings. The extra list depends on fewer features.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PrepareRole extends AbstractZensusMainFrame {

    private static final Logger logger = Logger.getLogger(PrepareRole.class);

    public PrepareRole(User user, boolean b) {
        super(user, b);
    }

    @Override
    public final Vector getMainTabs() {
        if (entries == null) {
            entries = new Vector();
            entries.add(new SummaryPage6());
            entries.add(new EditorContext());
        }
        return entries;
    }

    @Override
    public final Vector getSecondaryTabs() {
        if (evaluations == null) {
            evaluations = new Vector();
            evaluations.add(new EmailPlugin(false));
            evaluations.add(new ContactPage());
            evaluations.add(new PortalSettingsPage(true, true, true, true, null));
        }
        return evaluations;
    }

    @Override
    public final Vector getExtraTabs() {
        // The archive page is first and the evaluations plugin, built here with false, is last.
        // Only the features checked below can add tabs in between, so tabs that ManageRole can
        // show, such as comments or deleting by raw id, never appear here.
        if (groups == null) {
            groups = new Vector();
            groups.add(new ArchivePage(2));
            if (Initializer.isFeatureEnabled(Feature.VERLOSUNG)) {
                groups.add(new LotteryPage());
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
            if (Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2)) {
                groups.add(new HilveCatalogPanel());
            }
            // Needs both the feature flag and runtime availability.
            if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET) && CampusNetItem.isCampusNetAvailable()) {
                groups.add(new CampusNetItem());
            }
            if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
                groups.add(new GenericQuestionnaireSettings());
            }
            groups.add(new EvaluationsPlugin(false));
            Initializer.getCustomerExtensions();
            // no customer-specific tabs are added
            groups.addAll(new LinkedList());
        }
        return groups;
    }

    @Override
    protected final boolean hasDeleteEvaluation() {
        return false;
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
        return false;
    }

    @Override
    final PreferencesDialog createSettingsAction() {
        // Gives the settings action the same flags as ManageRole, unlike the restricted roles,
        // which pass false twice.
        return new DefaultSettingsAction(true, true);
    }

}
