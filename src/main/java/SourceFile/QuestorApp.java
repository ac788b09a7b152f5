/*
 * Application entry point and product description for the file-database build. It supplies names,
 * splash images, startup steps and the window class to the base launcher, and it chooses the paper
 * or pro branding from the licence type. It also seeds a newly created schema with subjects,
 * catalogs, a fixed user and one survey project, and it migrates older database files to the same
 * fixed layout. Static helpers read the licence type and limit and build the warning shown when
 * adding respondents would exceed the limit.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;
import de.talvano.zensus.gui.FileDbMain;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class QuestorApp extends FileDbMain {

    private static final Logger log = Logger.getLogger(QuestorApp.class);

    static {
        String[] updateUrls = {"http://www.vendor.example/material/update/qiab/", "http://www.survey-tool.example/material/update/qiab/"};
    }

    public QuestorApp() {
    }

    public static void main(String[] args) {
        launchApplication(args, new QuestorApp());
    }

    @Override
    public final String getWindowTitle() {
        // True only for licence type qiab-p, which picks the paper splash image; any other or
        // missing type gets the pro image.
        if (chooseDatabaseFile()) {
            return "questor-papier-splash.png";
        } else {
            return "questorpro-splash.png";
        }
    }

    @Override
    public final String getProductName() {
        // Same licence check as the splash choice, so the product name and the splash always
        // match.
        if (chooseDatabaseFile()) {
            return "Questor Papier";
        } else {
            return "QuestorPro";
        }
    }

    @Override
    public final int getStorageId() {
        return 3;
    }

    @Override
    public final AppContext createApplicationWindow(final User user, boolean withEditing, AreaRole neededRole) {
        return (new SettingsFlags(dbFile, dataDir, user, withEditing));
    }

    @Override
    public final String getDatabaseFileName() {
        return "questordb";
    }

    @Override
    public final void checkDbCompatibility() {
        // Files marked with the old distribution type are relabelled as current before the base
        // check runs, so the base check sees the current type.
        SurveyProduct lastType = DatabaseSchema.getDistributionType();
        if (lastType == SurveyProduct.QUESTOR_OLD) {
            DatabaseSchema.setDistributionType(SurveyProduct.QUESTOR);
        }
        super.checkDbCompatibility();
    }

    @Override
    public final String getShortName() {
        // Builds the update channel path. download.update.append wins; otherwise the licence type
        // is used with the prefix devel-; otherwise the value is unknown. For example, with only
        // qiab.licencetype=pro set the result is qiab/devel-pro.
        String appendType = null;
        try {
            Properties props = Initializer.loadApplicationProperties();
            appendType = (String)props.get("download.update.append");
            if (appendType == null) {
                appendType = (String)props.get("qiab.licencetype");
                if (appendType != null) {
                    appendType = "devel-" + appendType;
                }
            }
        } catch (IOException ex) {
            // A failure reading the properties is only logged; the name then falls back to
            // unknown.
            log.error(ex);
        }
        if (appendType == null) {
            appendType = "unknown";
        }
        return ("qiab/" + appendType);
    }

    @Override
    public final void onSchemaCreated() {

        // Restarts the subject sequence just after the root id, so the subjects created next get
        // ids that follow the root.
        Initializer.getDbmsSettings().restartSequence("fachseq", Subject.ROOT_ID.intValue() + 1);
        Subject.create("TestFach", null);
        Subject sub = Subject.create("Questor", Subject.getRoot());

        // Both global catalogs are valid from now until twenty years ahead.
        Calendar c = Calendar.getInstance();
        Date begin = new Date(c.getTimeInMillis());
        c.add(Calendar.YEAR, 20);
        Date end = new Date(c.getTimeInMillis());
        GlobalEvaluation.createFromValues("pubcatalogs", begin, end, "pubcatalogs", true, false);
        GlobalEvaluation.createFromValues("unpubcatalogs", begin, end, "unpubcatalogs", true, false);
        User u = User.create("Questor", "", false, AreaRole.MANAGE, "info@vendor.example", "", "Questor");
        u.setSubjectsExceptDefault(Arrays.asList(sub));
        u.save();

        UnizensusBetreuer.registerTokenTypes();

        Subject root = Subject.getById(ZensusApplication.defaultSessionId);

        Evaluation e = Evaluation.create("Befragung", root);
        MailTemplate.initializeTemplates(e);
        Course2.createAnalysis(e, "Befragung");
        LinkedList list = new LinkedList();
        list.add(Language.getDefaultLanguage());
        e.setLanguages(list);
        e.writeChanges();
        // These per-evaluation settings are applied after the evaluation's changes have been
        // written.
        DefaultSetting.setSubmitTimeAccuracy(e, TimeProvider.MINUTE);
        DefaultSetting.hideFrame.set(e, true);
    }

    @Override
    public final SelectionDialog createStartupDialog() {
        return new WelcomeScreen();
    }

    @Override
    public final SplashFrame createMainFrame() {
        return new TypeCodeElement(getWindowTitle());
    }

    @Override
    public final String showMainWindow() {
        return "questor";
    }

    @Override
    public final SurveyProduct getDistrib() {
        return SurveyProduct.QUESTOR;
    }

    @Override
    public final String connectToServer() {
        return "Questor";
    }

    @Override
    public final List showServerLogin() {
        LinkedList utils = new LinkedList();
        utils.add("questor");
        return utils;
    }

    @Override
    public final AppModule createAppModule() {
        return new QuestorModule();
    }

    @Override
    public final String getAppKey() {
        return AppPaths.getDataFile(".qiab.properties");
    }

    @Override
    public final String[] getStartupSteps() {
        return new String[] {"Prüfe Lizenz", "Öffne Datei", "Lese Datei ein", "Prüfe Datenintegrität", "Suche Webserver", "Erstelle Oberfläche"};
    }

    @Override
    public final String getNeedUpdateMessage() {
        return "Diese Datei wurde mit einer alten Questor-Version erstellt.\nIch kann sie auf die derzeitige Version aktualisieren.\nSie kann danach mit der alten Version nicht mehr geöffnet werden.\nSoll die Datei geändert werden?";
    }

    @Override
    public final User onDbVersionUpdated(double dbVersion, User fixedUser) {
        // Files at schema version 145 or later keep the given user; only older ones are migrated.
        if (dbVersion >= 145) {
            return fixedUser;
        }
        // Older files get a new fixed Questor user, area, project and survey
        fixedUser = User.create("Questor", "", false, AreaRole.MANAGE, "", "", "Questor");
        Subject questor = Subject.getById(ZensusApplication.defaultSessionId);
        // Migration needs the default session subject; without it the update stops with an
        // exception.
        if (questor == null) {
            throw new IllegalStateException("Fixed area is null");
        }
        fixedUser.addSubject(questor);
        fixedUser.save();
        questor.setName("Questor");
        questor.save();

        Vector dummyFolders = Evaluation.getAllForSubject(Subject.getById(ZensusApplication.defaultSessionId));
        // Exactly one project holding exactly one survey is expected. Any other count aborts with
        // an IllegalStateException that names it, for example 2 projects.
        if (dummyFolders.size() == 1) {
            Evaluation questorFolder = (Evaluation)dummyFolders.get(0);
            questorFolder.setName("Befragung");
            questorFolder.writeChanges();
            List dummyEntities = Course2.findAll(questorFolder);
            if (dummyEntities.size() == 1) {
                Course2 dummyEntity = (Course2)dummyEntities.get(0);
                dummyEntity.setName("Befragung");
                dummyEntity.writeChanges();
                MailTemplate.initializeTemplates(questorFolder);
            } else {
                throw new IllegalStateException(dummyEntities.size() + " surveys");
            }

        } else {
            throw new IllegalStateException(dummyFolders.size() + " projects");
        }

        // Sets every stored result duration to -1. A SQL failure is logged and passed with the
        // connection to returnConnection but is not rethrown, so the migrated user is still
        // returned.
        Connection c = null;
        PreparedStatement stmt = null;
        SQLException error = null;
        try {
            c = Initializer.getDbmsHolder().getConnection(getClass());
            stmt = c.prepareStatement("UPDATE rawdatavl SET durationseconds=?");
            stmt.setInt(1, -1);
            stmt.executeUpdate();
            c.commit();
        } catch(SQLException e) {
            error = e;
            log.error("Could not update results", e);
        } finally {
            Database.closeStatements(stmt);
            Initializer.getDbmsHolder().returnConnection(c, error);
        }

        return fixedUser;
    }

    @Override
    public final String[] getUpdateSources() {
        return null;
    }

    @Override
    public final boolean isTestMode() {
        return true;
    }

    /**
     * The installed licence's product wins; without a licence the type comes from the preference
     * qiab.licencetype, which may be null.
     */
    private static String getLicenceType() {
        String licenceType = null;
        if (Initializer.hasLicence()) {
            ClientInfo l = Initializer.getLicence();
            licenceType = l.product;
        } else {
            licenceType = AppPreferences.getProperty("qiab.licencetype");
        }
        return licenceType;
    }

    public static boolean chooseDatabaseFile() {
        String licenceType = getLicenceType();
        if (licenceType != null && licenceType.equals("qiab-p")) {
            return true;
        }
        return false;
    }

    public static boolean prepareDataDir() {
        String licenceType = getLicenceType();
        // True only for licence type qiab-pro.
        if (licenceType != null && licenceType.equals("qiab-pro")) {
            return true;
        }
        return false;
    }

    public static int getLicenceLimit() {
        boolean isLimited = Initializer.isLimitedLicence();
        if (isLimited) {
            // A limited licence allows 10; -1 stands for no limit, and buildLimitWarning then
            // returns null at once.
            return 10;
        } else {
            return -1;
        }
    }

    public static String buildLimitWarning(int maxAllowed, String msg) {
        int limit = getLicenceLimit();
        if (limit == -1) {
            return null;
        }
        // Counts the respondents already in the current evaluation; a warning is returned when one
        // more would pass the limit. With limit 10, 10 existing gives 11 > 10 and a warning, while
        // 9 existing gives null. The message receives the limit as {0} and the current count as
        // {1}.
        int realToAdd = ParticipantRecord.listByProject(AppContext.getCurrentEvaluation()).size();
        if (realToAdd + 1 > limit) {
            msg = MessageFormat.format(msg, limit, realToAdd);
            return msg;
        } else {
            return null;
        }
    }

    /**
     * The warning for adding more respondents than the licence allows, or null when they fit.
     */
    public static String checkLicenseLimit(int toAdd, String msg) {
        return buildLimitWarning(toAdd, msg);
    }
}
