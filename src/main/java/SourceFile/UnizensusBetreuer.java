/*
 * Entry point and configuration for the coordinator client, which always works through a remote
 * survey server. main passes a new instance to launchApplication. The overrides supply the
 * database settings obtained from the server, a user's areas and evaluation, and the window class
 * for each area role. onSchemaCreated fills a newly created database with catalog evaluations, the
 * first coordinator account and the token types.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class UnizensusBetreuer extends Main {

    public static void main(String[] args) {
        launchApplication(args, new UnizensusBetreuer());
    }

    /**
     * The survey server names the database: the client tells its language and version, then asks
     * for the connection (TELLDB). Null, when the server refuses, ends the start.
     */
    @Override
    protected final DatabaseSettings getDefaultDbSettings() {
        final ZensusClient server = Initializer.getModelCache();
        try {
            server.setLanguage(Locale.getDefault());
            server.registerClient();
            return server.fetchDatabaseInfo();
        } catch (Exception e) {
            ZensusClient.LOGGER.error("survey server", e);
            UiFactory.showErrorMessage(formatConnectFailure(e.getMessage()));
            return null;
        }
    }

    @Override
    public final boolean usesRemoteServer() {
        return true;
    }

    @Override
    public final ClientType getServerConnector() {
        return ClientType.UNIZENSUS_MANAGING;
    }

    @Override
    public final boolean isMultiAreaAllowed() {
        return true;
    }

    @Override
    public final String getProductName() {
        return "Unizensus";
    }

    @Override
    public final String getWindowTitle() {
        return "splash-betreuer.png";
    }

    /**
     * Registers seven token types, each from a name and a German description. onSchemaCreated
     * calls this after saving the coordinator account.
     */
    public static void registerTokenTypes() {
        TokenType.fromData(new TokenTypeData("Mehrfachtoken", "Token, das für eine bestimmte Anzahl beliebiger Veranstaltungen gilt."));
        TokenType.fromData(new TokenTypeData("Platzhalter", "Void"));
        TokenType.fromData(new TokenTypeData("URZ Token", "Token für die URZ Authentifizierung in Musterstadt."));
        TokenType.fromData(new TokenTypeData("Handtoken", "Token für die manuelle Eingabe von Papierfragebögen."));
        TokenType.fromData(new TokenTypeData("Universaltoken", "Einheitlichen Token für die gesamte Evaluation."));
        TokenType.fromData(new TokenTypeData("Stud.IP-Token", "Token für externe Authentifizierung durch Stud.IP"));
        TokenType.fromData(new TokenTypeData("imu-Token", "Token für externe Authentifizierung durch die Beispiel-Universität"));
    }

    @Override
    public final List getAreasForUser(User user) {
        return user.getSubjectsOf(false);
    }

    @Override
    public final Evaluation getEvaluationFor(Subject subject, AreaRole role) {
        // Only the two coordination roles have an evaluation. Global coordination uses the storage
        // evaluation, and area coordination uses the subject's published special evaluation. Every
        // other role gets null.
        if (role == AreaRole.GLOBAL_COORDINATION) {
            return Evaluation.getStorage();
        } else if (role == AreaRole.AREA_COORDINATION) {
            return subject.getPublishedSpecial();
        }
        return null;
    }

    @Override
    public final AppContext createApplicationWindow(User user, boolean collectData, AreaRole role) {
        // Each usable area role maps to its own window class. NOTHING is treated as a state that
        // must not be reached, any other role without a case is rejected as unknown, and a null
        // role throws NullPointerException at the switch.
        switch (role) {
            case MANAGE:
                return new ManagePanel(user, collectData);
            case PREPARE:
                return new PreparePanel(user, collectData);
            case PAPER_RECO:
                return new ReadOnlyPanel(user, collectData);
            case AGGREGATED_RESULTS:
                return new AdminPanel(user, collectData);
            case INDIVIDUAL_RESULTS:
                return new AdminTaskPanel(user, collectData);
            case GLOBAL_COORDINATION:
                return new CoordinationPanelBase(user, collectData);
            case AREA_COORDINATION:
                return new SubjectCoordinationPanel(user, collectData);
            case NOTHING:
                throw new IllegalStateException("Must not proceed until here");
            default:
                throw new IllegalArgumentException("Unknown area role: " + role);
        }
    }

    @Override
    public final SurveyProduct getDistrib() {
        return SurveyProduct.UNIZENSUS;
    }

    /**
     * Static, so all instances share it. getAppKey fills it on the first call and returns the
     * cached path after that.
     */
    private static String propertiesFileName;

    @Override
    public final String getAppKey() {
        if (propertiesFileName == null) {
            propertiesFileName = AppPaths.getDataFile(".betreuer.properties");
        }
        return propertiesFileName;
    }

    @Override
    public final boolean usesGui() {
        return true;
    }

    @Override
    public final boolean hasPermission(AreaRole func) {
        // Permission comes only from the role's own enabled field and does not depend on any user.
        return func.enabled;
    }

    @Override
    public final boolean canCreateEvaluation() {
        return true;
    }

    /**
     * A new survey database gets the catalog environments, the token types and the first account:
     * the global coordination account "Unizensus", still without password.
     */
    @Override
    public final void onSchemaCreated() {
        // Restarts the subject sequence at one above the root subject's id, so numbering continues
        // after the root.
        Initializer.getDbmsSettings().restartSequence("fachseq", Subject.ROOT_ID.intValue() + 1);
        // Both catalog evaluations share one validity period, from now to twenty years later, each
        // end converted to java.sql.Date from the calendar's milliseconds.
        Calendar cal = Calendar.getInstance();
        Date start = new Date(cal.getTimeInMillis());
        cal.add(Calendar.YEAR, 20);
        Date end = new Date(cal.getTimeInMillis());
        GlobalEvaluation.createFromValues("pubcatalogs", start, end, "pubcatalogs", true, false);
        GlobalEvaluation.createFromValues("unpubcatalogs", start, end, "unpubcatalogs", true, false);
        // The account is created with role NOTHING, given all subjects and then saved. Token types
        // are registered after that.
        final User coordinator = User.create("Unizensus", "", true, AreaRole.NOTHING, "", "", "Unizensus");
        coordinator.setAllSubjects(true);
        coordinator.save();
        registerTokenTypes();
    }

    /**
     * Creates a text box holding the title and text in the default language and saves it. Only
     * after saving is it added as a page to the given area under the label.
     */
    static void showDialog(Subject area, String label, String title, String text) {
        BoxFactory box = BoxFactory.create(new IdName());
        box.setText(Language.getDefaultLanguage(), new TranslationEntry(title, text));
        box.save();
        BoxFactory.addPage(label, area, box, true);
    }
}
