/*
 * Configures the Zensus desktop edition on top of Main as a single-user, local setup with no
 * remote server and no login, which opens with the manage account. When a fresh database schema is
 * created, onSchemaCreated seeds the subjects, two long-running global evaluations, the manage and
 * paper accounts and the notice and help texts. Each role maps to its own window class. The
 * further role accounts are looked up by fixed names, created on first request and attached to the
 * default session subject. Because accounts are found by name, the names "Zensus" and
 * "ZensusPaper" in the seed data must match the getters.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;
import de.talvano.zensus.gui.Main;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class ZensusApplication extends Main {
    private static final Logger LOGGER = Logger.getLogger(ZensusApplication.class);

    /**
     * Id of the subject used as the default session: getArea returns it, and
     * getOrCreateApplication attaches it to each role account. It is public and mutable, so
     * changing it redirects both.
     */
    public static int defaultSessionId = 3;

    public static void main(String[] args) {
        // Startup is delegated to Main, with this instance supplying the edition settings.
        launchApplication(args, new ZensusApplication());
    }

    @Override
    public final ClientType getServerConnector() {
        return ClientType.NONE;
    }

    @Override
    public final boolean isDebugMode() {
        return false;
    }

    @Override
    public final SurveyProduct getDistrib() {
        return SurveyProduct.ZENSUS_ZENTRAL;
    }

    @Override
    public final boolean needsRestartAfterUpdate(final int oldVersion) {
        // Every update asks for a restart, whatever the old version was.
        return true;
    }

    @Override
    public final void onSchemaCreated() {
        // Restarts the fachseq sequence at one past the root id, for example at 2 when the root id
        // is 1, before the subjects below are created.
        Initializer.getDbmsSettings().restartSequence("fachseq", Subject.ROOT_ID.intValue() + 1);
        // TestFach gets a null parent, while Zensus is created under the root subject and becomes
        // the area that the later seed data uses.
        Subject.create("TestFach", null);
        Subject root = Subject.create("Zensus", Subject.getRoot());
        Calendar cal = Calendar.getInstance();
        Date start = new Date(cal.getTimeInMillis());
        // The evaluations run from now until the same instant 20
        // years later.
        cal.add(Calendar.YEAR, 20);
        Date end = new Date(cal.getTimeInMillis());
        // Both global evaluations share the same start and end; each name is also passed again as
        // the fourth argument.
        GlobalEvaluation.createFromValues("pubcatalogs", start, end, "pubcatalogs", true, false);
        GlobalEvaluation.createFromValues("unpubcatalogs", start, end, "unpubcatalogs", true, false);
        // The name Zensus must match getManageApplication and the releaseArea calls, which find
        // this account by that name.
        User managerUser = User.create("Zensus", "", false, AreaRole.MANAGE, "info@vendor.example", "", "Zensus");
        // Named like the account that getPaperApplication looks up, so that lookup finds this
        // account instead of creating a new one.
        User paperUser = User.create("ZensusPaper", "", false, AreaRole.PAPER_RECO, "info@vendor.example", "", "ZensusPaper");
        List subjects = new ArrayList();
        subjects.add(root);
        // Both accounts receive the Zensus subject before they are saved.
        managerUser.setSubjectsExceptDefault(subjects);
        paperUser.setSubjectsExceptDefault(subjects);
        managerUser.save();
        paperUser.save();
        // area is the same object as root, so every text below is attached to the Zensus subject.
        Subject area = root;
        // Each call passes the subject, a key, a heading and a German text.
        UnizensusBetreuer.showDialog(root, "Hinweise", "Evaluation an Ihrer Hochschule", "Ihre Hochschule will kontinuierlich die Qualit\u00e4t der Lehre "
                + "verbessern. Zu diesem Zweck bewerten die Studierenden die Lehrveranstaltungen.\n\n"
                + "Zweck der Evaluation:\n"
                + "Die Evaluation der Lehrveranstaltungen dient der Verbesserung der Lehre. Dozenteninnen "
                + "und Dozenten erhalten Feedback, Kritik und Vorschl\u00e4ge von Ihren Studierenden. "
                + "Studiendekane erhalten Kennzahlen zur Qualit\u00e4t der Lehre Ihres Teilbereiches. ");

        UnizensusBetreuer.showDialog(area, "Hinweise", "Hinweise f\u00fcr Studierende", "Teilnahme an der Evaluation:\n"
                + "Als Studierende bzw Studierender haben Sie ein Zugangspasswort (ein sog. Token) zur Teilnahme erhalten. Sie k\u00f6nnen im Evaluationsportal "
                + "Ihre Veranstaltungen ausw\u00e4hlen, werden aufgefordert, das Token einzugeben und anschlie\u00dfend zum Online-Fragebogen weitergeleitet. Das Ausf\u00fcllen "
                + "des Fragebogens nimmt nur wenige Minuten in Anspruch. "
                + "Die Teilnahme ist freiwillig und anonym. Token erhalten Sie vom Betreuer der Evaluation."
                + "\n\nDatenschutz und Anonymit\u00e4t:\n"
                + "Eine Zuordnung von einem Passwort (Token) zu einer bestimmten Person "
                + "ist nicht m\u00f6glich. Diese Daten werden nicht erhoben und auch nicht gespeichert."
                + "\n\nVer\u00f6ffentlichung der Ergebnisse:\n"
                + "Die Ver\u00f6ffentlichung der Ergebnisse erfolgt online im Evaluationportal. Zus\u00e4tzlich h\u00e4ngen Aush\u00e4nge "
                + "auf den schwarzen Brettern aus. In jedem Fall erhalten die Dozenten die Auswertungen "
                + "nach Beendigung der Evaluation per E-Mail oder Fachpost zugesandt. Sie haben also "
                + "Gelegenheit, mit den Studierenden \u00fcber die Ergebnisse zu sprechen."
                + "\n\nAnsprechpartner:\n"
                + "Wenden Sie sich bitte bei Unklarheiten, Fragen, Kritik oder Problemen an "
                + "den Ansprechpartner f\u00fcr die Evaluation in Ihrem Bereich.");

        UnizensusBetreuer.showDialog(area, "Hinweise", "Hinweise f\u00fcr Lehrende", "Umgang mit den Ergebnissen:\n"
                + "Sie erhalten von Ihrem Betreuer eine Detailauswertung Ihrer Veranstaltungen. "
                + "Dies erfolgt in der Regel direkt nach Evaluationsende per Fachpost bzw. E-Mail. "
                + "Die Ergebnisse werden Ihnen rechtzeitg vor Ende der Vorlesungszeit vorliegen. "
                + "Nutzen Sie bitte die Gelegenheit, die Ergebnisse mit Ihren Studierenden zu besprechen.\n"
                + "Ob und auf welche Weise die Ergebnisse ver\u00f6ffentlicht werden, ist von Fall zu Fall"
                + " verschieden."
                + "\n\nTeilnahme an der Evaluation:\n"
                + "S\u00e4mtliche Lehrveranstaltungen sind in die Evaluation eingeschlossen. "
                + "Bitte setzen Sie sich mit dem Betreuer Ihres Bereichs in Verbindung, falls "
                + "sie Fragen oder W\u00fcnsche zu Ihren Veranstaltungen haben."
                + "\n\nValidit\u00e4t der Daten:\n"
                + "Das Evaluationssystem stellt technisch sicher, dass nur g\u00fcltige Eingaben"
                + " in die Auswertung einflie\u00dfen. Der Zugang zum Fragebogen ist durch "
                + "Einmalpassworte, sog. Tokens, gesch\u00fctzt. Nur Studierende, die ein "
                + "g\u00fcltiges Token haben, k\u00f6nnen den Fragebogen ausf\u00fcllen. "
                + "Auf diese Weise wird Missbrauch unterbunden."
                + "\n\nAnsprechpartner:\n"
                + "Wenden Sie sich bitte bei Unklarheiten, Fragen, Kritik oder Problemen an "
                + "den Ansprechpartner f\u00fcr die Evaluation in Ihrem Bereich."
                + "");

        UnizensusBetreuer.showDialog(area, "Home_help", "Portalstartseite",
                "Sie sehen hier die F\u00e4cher, die zur Zeit am Evaluationssystem teilnehmen. Zudem erreichen Sie von "
                        + "hier aus die Ergebnisse vergangener Evaluationszeitr\u00e4ume sowie die Voransichten zuk\u00fcnftiger "
                        + "Zeitr\u00e4ume.");
        UnizensusBetreuer.showDialog(area, "FachPage_help", "Portalseite",
                "Hier finden Sie die laufenden, vergangenen und zuk\u00fcnftigen Evaluationen. "
                        + "Sie k\u00f6nnen an einer laufenden Evaluation teilnehmen, Ergebnisse vergangener Evaluation sehen oder die Daten "
                        + "(z.B. Vollst\u00e4ndigkeit der Liste der Zusatzdozent/innen oder Schreibfehler) von zuk\u00fcnftigen Evaluationen "
                        + "pr\u00fcfen.");
        UnizensusBetreuer.showDialog(area, "EvalPage_help", "Evaluation",
                "Hier finden Sie die Veranstaltungen, die in der gew\u00e4hlte Evaluation enthalten sind. Je "
                        + "nach dem, in welcher Phase sich die Evaluation gerade befindet, k\u00f6nnen von "
                        + "hier eine Voransicht der Frageb\u00f6gen, die Frageb\u00f6gen selbst oder die "
                        + "Auswertungen der Befragungen erreichen. Um den Fragebogen zu erreichen, "
                        + "ben\u00f6tigen Sie im Regelfall ein \"Token\", mit dem Sie sich authentifizieren.");
        UnizensusBetreuer.showDialog(area, "PreviewBogen_help", "Voransicht",
                "Dies ist die Voransicht des Fragebogens f\u00fcr die gew\u00e4hlte Veranstaltung. W\u00fcnschen Sie z.B. "
                        + "zus\u00e4tzliche Fragen oder haben Sie Fehler in den Daten (z.B. falsch geschriebene Namen) gefunden, "
                        + "dann benutzen Sie bitte das Formular am unteren Ende dieser Seite. Ihr Wunsch wird per "
                        + "E-Mail an den/die Betreuer/in gesandt.");
        UnizensusBetreuer.showDialog(area, "Fragebogen_help", "Fragebogen",
                "Dies ist der Fragebogen. Beachten Sie bitte, dass mit einem Ausrufezeichen markierte Fragen so genannte Pflichtfragen sind, die Sie "
                        + "beantworten m\u00fcssen, damit Ihre Bewertung ber\u00fccksichtigt werden kann.\n"
                        + "Fragen, die mit einem \"\u00dc\" markiert sind, beziehen sich auf den gew\u00e4hlten \u00dcbungsgruppenleiter.\n"
                        + "Mit dem Absende-Knopf am unteren Ende der Seite geben Sie Ihre Bewertung ab. Sobald Sie eine Bewertung "
                        + "abgegeben haben, d\u00fcrfen Sie diese Veranstaltung kein zweites Mal mehr evaluieren.\n"
                        + "N\u00e4heres zum Evaluationsverfahren finden Sie unter Hinweise.");
        UnizensusBetreuer.showDialog(area, "ErgebnisPage_help", "Ergebnisse",
                "Hier finden Sie die Ergebnisse der Befragung dieser Veranstaltung. "
                        + "Eine detaillierte Erl\u00e4uterung zur Darstellung finden Sie am unteren Ende dieser Seite.");
        UnizensusBetreuer.showDialog(area, "TokenInput_help", "Tokeneingabe",
                "Um eine Bewertung vornehmen zu k\u00f6nnen, geben Sie bitte hier ein Token ein.\n"
                        + "Sie erhalten Ihr pers\u00f6nliches Token von Ihrem Betreuer. Ohne g\u00fcltiges Token ist keine Bewertung m\u00f6glich.");
        // Runs last, after the subjects, accounts and texts exist.
        UnizensusBetreuer.registerTokenTypes();
    }

    @Override
    public final String getProductName() {
        return "Zensus";
    }

    @Override
    public final String getWindowTitle() {
        return "splash-zensus-zentral.png";
    }

    @Override
    public final List getAreasForUser(final User user) {
        return user.getSubjectsOf(false);
    }

    @Override
    public final AppContext createApplicationWindow(final User user, final boolean readonly, final AreaRole role) {
        // A role outside these five cases throws IllegalArgumentException, and a null role throws
        // NullPointerException from the enum switch.
        switch (role) {
            case MANAGE:
                return new ManageRole(user, readonly);
            case PREPARE:
                return new PrepareRole(user, readonly);
            case PAPER_RECO:
                return new ResultsRole(user, readonly);
            case AGGREGATED_RESULTS:
                return new BasicRole(user, readonly);
            case INDIVIDUAL_RESULTS:
                return new ExtendedRole(user, readonly);
            default:
                throw new IllegalArgumentException("Unknown/invalid application type");
        }
    }

    @Override
    public final String getAppKey() {
        // The key is the path of the .zensus.properties data file.
        return AppPaths.getDataFile(".zensus.properties");
    }

    @Override
    public final boolean isSingleUser() {
        return true;
    }

    /** No login: the edition starts with its manage account and offers the other role accounts. */
    @Override
    protected final boolean requiresLogin() {
        return false;
    }

    @Override
    protected final User getInitialUser() {
        // Because requiresLogin is false, the session starts as the account named Zensus that
        // onSchemaCreated seeds.
        return getManageApplication();
    }

    /** On the first start there is no evaluation yet: the manage account creates one. */
    @Override
    protected final boolean canCreateEvaluation() {
        return true;
    }

    @Override
    public final boolean hasPermission(final AreaRole role) {
        // Permission depends only on the role's enabled flag, not on any user.
        return role.enabled;
    }

    @Override
    public final User getManageApplication() {
        return User.findByName("Zensus");
    }

    @Override
    public final User getPrepareApplication() {
        return getOrCreateApplication("ZensusPrepare", AreaRole.PREPARE);
    }

    @Override
    public final User getPaperApplication() {
        // Without the paper questionnaire feature, no account is looked up or created.
        if (!Initializer.isFeatureEnabled(Feature.PAPER_QUESTIONNAIRES)) {
            return null;
        }
        return getOrCreateApplication("ZensusPaper", AreaRole.PAPER_RECO);
    }

    @Override
    public final User getResultsApplication() {
        return getOrCreateApplication("ZensusResults", AreaRole.AGGREGATED_RESULTS);
    }

    @Override
    public final User getIndividualResultsApplication() {
        return getOrCreateApplication("ZensusIndivResults", AreaRole.INDIVIDUAL_RESULTS);
    }

    @Override
    public final boolean checkBuildNumber() {
        Subject rootArea = Subject.getRoot();
        Initializer.getReleaseName();
        if (DefaultProperty.exists("zz.buildnumber", rootArea)) {
            DefaultProperty buildNo = DefaultProperty.get("zz.buildnumber", rootArea);
            buildNo.getInt();
        }
        return true;
    }

    /**
     * Returns null when the schema is not above version 129, when the account has an empty
     * password or when its phone holds the "<disabled>" marker. On a DetailedException from either
     * check, it logs the error, shows the connection failure, releases the Zensus account's area
     * and ends the process with status 1.
     */
    private User getOrCreateApplication(final String accountEmail, final AreaRole role) {
        try {
            if (!DatabaseSchema.isVersionAbove129()) {
                return null;
            }
        } catch (DetailedException exc) {
            LOGGER.error("while checking db schema version", exc);
            UiFactory.showErrorMessage(formatConnectFailure(exc.toString()));
            releaseArea(User.findByName("Zensus"));
            System.exit(1);
            return null;
        }
        User app;
        // The parameter serves as the account name for both lookup and creation. A new account
        // gets "<disabled>" as its phone value, so the check below returns null for it until that
        // value is changed.
        if ((app = User.findByName(accountEmail)) == null) {
            app = User.create(accountEmail, "", false, role, "", "<disabled>", accountEmail);
        }
        Subject defaultSession;
        // The default session is added only when that subject exists and the account lacks it, and
        // the account is saved only in that case.
        if ((defaultSession = Subject.getById(defaultSessionId)) != null && !app.hasSubject(defaultSession)) {
            app.addSubject(defaultSession);
            app.save();
        }
        try {
            // accounts with an empty password or marked as disabled are not offered
            if (app.checkPassword("") || app.getPhone().equals("<disabled>")) {
                return null;
            }
        } catch (DetailedException exc) {
            LOGGER.error("while checking db schema version", exc);
            UiFactory.showErrorMessage(formatConnectFailure(exc.toString()));
            releaseArea(User.findByName("Zensus"));
            System.exit(1);
            return null;
        }
        return app;
    }

    @Override
    public final boolean usesRemoteServer() {
        return false;
    }

    @Override
    public final Subject getArea() {
        // Null when no subject carries defaultSessionId.
        return Subject.getById(defaultSessionId);
    }

    @Override
    public final boolean isAutoUpdateEnabled() {
        return true;
    }
}
