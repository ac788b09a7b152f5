/*
 * Holds the application's process-wide start-up state in static fields and answers configuration,
 * licence, distribution and feature questions from it. initialize must run first: it loads the
 * bundled application.properties, lays an optional external file over them, hands both with
 * fallback defaults to AppPreferences, configures log4j and the locale, empties the temp dir,
 * registers error listeners and finally checks the licence. Nearly every other method calls
 * ensureInitialized, which throws IllegalStateException until initialize has set the flag.
 * checkLicence fills the licence fields that isDemoMode, hasLicence and the feature checks read,
 * while the distribution type is read once from a root DefaultProperty and cached. Temp files and
 * directories are all made under one lazily created temp dir.
 */
package de.talvano.zensus;

import SourceFile.Messages;
import SourceFile.FlagSource;
import SourceFile.ClientType;
import SourceFile.ZensusClient;
import SourceFile.EmptyMarker;
import SourceFile.Rating;
import SourceFile.Database;
import SourceFile.DatabaseSettings;
import SourceFile.SqlDialect;
import SourceFile.SqlErrorHandler;
import SourceFile.AppContext;
import SourceFile.AppPreferences;
import SourceFile.QuestorApp;
import SourceFile.ErrorDialog;
import SourceFile.PersonalEvaluationJob;
import SourceFile.LookAndFeelInstaller;
import SourceFile.SurveyProduct;
import SourceFile.Answer;
import SourceFile.DefaultProperty;
import SourceFile.Evaluation;
import SourceFile.Subject;
import SourceFile.EvalSettingsGroup;
import SourceFile.FontFamily;
import SourceFile.ClientInfo;
import SourceFile.OptionMap;
import SourceFile.ErrorDispatcher;
import SourceFile.ErrorReporter;
import SourceFile.ErrorListener;
import SourceFile.Feature;
import SourceFile.LoggingErrorListener;
import SourceFile.DataFormatOne;
import SourceFile.DataFormatTwo;
import SourceFile.DataFormatThree;
import SourceFile.DialogUtils;

import com.lowagie.text.FontFactory;

import de.talvano.common.Stuff;
import de.talvano.zensus.model.RecoDigitClass;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * All state is static, and the synchronized methods lock the class object, so initialize,
 * checkLicence and the lazy getters all share one lock.
 */
public class Initializer {

    private static final Logger logger = Logger.getLogger(Initializer.class);

    /**
     * Appended to "trash.items." to form the preference key of the trash limit; while empty the
     * key is just "trash.items.".
     */
    private static String trashKeySuffix = "";
    /**
     * -1 means no id has been drawn in this process yet; once getClientId sets it, the same id is
     * returned until the process ends.
     */
    private static int clientId = -1;
    /**
     * -1 means "uz.user.lastid" has not been read yet; it is read at most once per process.
     */
    private static int lastClientId = -1;
    private static Database dbmsHolder;
    private static ClientInfo licence;
    private static String releaseName;
    private static String versionString;
    private static EmptyMarker customerExtensions;
    private static ZensusClient modelCache;
    /**
     * Set by checkLicence and left null until checkLicence has run.
     */
    private static Boolean licenceValid;
    private static boolean initialized;
    /**
     * Cache of isLicensed; checkLicence sets it back to null so the next call evaluates the
     * preferences again.
     */
    private static Boolean licensed;
    /**
     * Filled on the first getDistributionType call; no method here clears it, so it holds for the
     * rest of the process.
     */
    private static SurveyProduct distributionType;
    /**
     * Decides whether getClientId writes the new id back to the preferences.
     */
    private static boolean saveClientId = true;
    /**
     * Shared parent directory of every temp file and temp directory created by this class.
     */
    private static File tempDir;
    /**
     * Override sets consulted before any other rule by checkFeature and
     * isFeatureEnabledWithContext; initialize empties both.
     */
    private static final EnumSet deniedFeatures = EnumSet.noneOf(Feature.class);
    private static final EnumSet grantedFeatures = EnumSet.noneOf(Feature.class);

    public static final FlagSource dataFormatOne = new DataFormatOne();

    public static final FlagSource dataFormatTwo = new DataFormatTwo();

    public static final FlagSource dataFormatThree = new DataFormatThree();

    // the same visibility flags under the names their users know
    public static final FlagSource ugFormat = dataFormatOne;
    public static final FlagSource uhFormat = dataFormatTwo;
    public static final FlagSource uiFormat = dataFormatThree;
    public static final FlagSource defaultPermission = dataFormatTwo;
    public static final FlagSource extendedPermission = dataFormatThree;
    /**
     * Lazily created temp subdirectories; resetDirs forgets them so the next getter creates fresh
     * ones.
     */
    private static File classifyDir;
    private static File recoDir;

    /**
     * @param number Counting starts with "1"
     * @return name of a given free attribute identified by it's number.
     */
    public static String getPersonFreeName(final int number) {
        // Triggers the one-time loading of the customer extensions before the property is read;
        // the returned object is not used here. Because that loading asks for the distribution
        // type, the call throws before initialize.
        getCustomerExtensions();

        // For number 2 the key is "person.free2.name".
        final String key = "person.free" + number + ".name";
        final String value = AppPreferences.getProperty(key);
        // an unreplaced "@key@" placeholder is no valid name
        if (Stuff.isBlank(value, true) || //
                value.equals("@" + key + "@")) {
            // null means the attribute is not defined, which is what ends the counting loop in
            // countPersonFreeNames.
            return null;
        } else {
            return value;
        }

    }

    /**
     * @param number Counting starts with "1"
     * @return name of a given free attribute identified by it's number.
     */
    public static String getVeranstaltungFreeName(final int number) {
        // Same one-time extension loading as in getPersonFreeName.
        getCustomerExtensions();

        // For number 3 the key is "veranstaltung.free3.name".
        final String key = "veranstaltung.free" + number + ".name";
        final String value = AppPreferences.getProperty(key);
        // an unreplaced "@key@" placeholder is no valid name
        if (Stuff.isBlank(value, true) || //
                value.equals("@" + key + "@")) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * @return counted number of defined person free names
     */
    public static int countPersonFreeNames() {
        // Counting stops at the first gap: with names 1, 2 and 4 defined the loop stops at 3 and
        // returns 2, so name 4 is not counted.
        int i = 1;
        while (getPersonFreeName(i) != null) {
            i++;
        }
        // i is the first undefined number, so i - 1 is the count; the result is 0 when name 1 is
        // already undefined.
        return i - 1;
    }

    /**
     * @return counted number of defined veranstaltung free names
     */
    public static int countVeranstaltungFreeNames() {
        // Same gap rule as countPersonFreeNames: counting stops at the first undefined number.
        int i = 1;
        while (getVeranstaltungFreeName(i) != null) {
            i++;
        }
        return i - 1;
    }

    public static boolean isModelCachingEnabled() {
        ensureInitialized();
        // Boolean.valueOf yields true only for "true" in any letter case, so a set but different
        // value such as "yes" turns caching off, while a missing property leaves it on.
        final String value = AppPreferences.getProperty("model.caching");
        if (value != null) {
            final boolean caching = Boolean.valueOf(value);
            if (logger.isDebugEnabled()) {
                logger.debug("caching of data model (determined by property): " + caching);
            }
            return caching;
        } else {
            logger.debug("caching of data model is enabled. (by default)");
            return true;
        }
    }

    public static boolean isModelCachingWithoutTimeout() {
        ensureInitialized();
        // Both are required: the timeout-free switch has no effect when caching itself is off.
        if (isModelCachingEnabled() && AppPreferences.getBoolean("model.caching_without_timeout")) {
            return true;
        } else {
            return false;

        }
    }

    public static synchronized File getTempDir() {
        ensureInitialized();
        // The directory is made again when none exists yet or when the one in use has been removed
        // while the program runs.
        if (tempDir == null || !tempDir.isDirectory()) {
            File newTempDir;
            try {
                // createTempFile reserves a unique name as an empty file; deleting it and calling
                // mkdir turns that name into a directory. The results of delete and mkdir are not
                // checked here.
                newTempDir = File.createTempFile("acmeapp", null);
            } catch (IOException e) {
                logger.error("could not create temp dir", e);
                throw new IllegalStateException("Could not create temp dir");
            }
            newTempDir.delete();
            newTempDir.mkdir();
            // The JVM can only remove the directory at exit if it is empty by then, since
            // File.delete fails on a non-empty directory.
            newTempDir.deleteOnExit();

            tempDir = newTempDir;

            logger.debug("Using temp dir: " + tempDir.getAbsolutePath());
        }
        return tempDir;
    }

    public static String getTempDirPath() {
        // Goes through getTempDir, so the directory is created when it is missing.
        return getTempDir().getAbsolutePath();
    }

    public static boolean isTempDirUsable() {
        ensureInitialized();
        return Stuff.isUsableDirectory(getTempDir().getAbsolutePath());
    }

    public static int getClientId() {
        ensureInitialized();
        // Only the first call in a process computes the id; later calls return the stored field.
        if (clientId == -1) {
            // the last id is read from settings
            ensureInitialized();
            if (lastClientId == -1) {
                lastClientId = AppPreferences.getInt("uz.user.lastid");
                if (logger.isDebugEnabled()) {
                    logger.debug("lastClientID: " + lastClientId);
                }
            }
            int thisId = lastClientId;

            if (lastClientId > 0) {
                // nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE - 1, and the + 1 moves that to 1
                // to MAX_VALUE, so the id is never -1 or 0. Seeding with the stored id makes the
                // new id a fixed function of it: a stored 42 always leads to the same next id, and
                // saving that id builds a chain across starts.
                clientId = new Random(lastClientId).nextInt(Integer.MAX_VALUE) + 1;
            } else {
                // With no positive stored id the generator is seeded by the system and the id is
                // not reproducible.
                clientId = new Random().nextInt(Integer.MAX_VALUE) + 1;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("clientID: " + clientId);
            }

            if (saveClientId) {
                // save
                ensureInitialized();
                if (clientId > 0) {
                    // Stores the new id so the next start seeds its generator with it.
                    AppPreferences.set("uz.user.lastid", clientId + "");
                    if (logger.isDebugEnabled()) {
                        logger.debug("saved clientID " + clientId);
                    }
                }
            }

        }
        return clientId;
    }

    public static synchronized Database getDbmsHolder() {
        ensureInitialized();
        // Created on first request; the method is synchronized so concurrent callers share one
        // instance.
        if (dbmsHolder == null) {
            dbmsHolder = new Database();
        }
        return dbmsHolder;
    }

    public static boolean isDbmsInitialized() {
        ensureInitialized();
        // Reports only whether getDbmsHolder has been called before; unlike getDbmsHolder it
        // creates nothing.
        return dbmsHolder != null ? true : false;
    }

    public static ZensusClient getModelCache() {
        ensureInitialized();
        // Stays null until setModelSource has been called.
        return modelCache;
    }

    public static void setModelSource(final ClientType targetType) throws IOException {
        ensureInitialized();
        // Replaces the current cache with the ZensusClient instance for the given target type.
        modelCache = ZensusClient.getInstance(targetType);
    }

    public static void clearModelCache() {
        ensureInitialized();
        // Only ZensusClient.shutdown is called; the modelCache field keeps its reference.
        ZensusClient.shutdown();
    }

    public static void deleteTempFiles() {
        // getTempDir creates the directory when it is missing, so the check below mainly guards
        // against the name not being a directory.
        File tempDir = new File(getTempDir().getAbsolutePath());
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            return;
        }
        File[] tempFiles = tempDir.listFiles();
        // listFiles returns null on an I/O error; both that and an empty directory leave nothing
        // to do.
        if (tempFiles == null || tempFiles.length == 0) {
            return;
        }
        for (File tempFile : tempFiles) {
            try {
                // forceDelete removes directories with their contents; a failing entry is logged
                // and the loop goes on with the next one.
                FileUtils.forceDelete(tempFile);
            } catch (IOException e) {
                logger.error("", e);
            }
        }
    }

    public static synchronized void initialize(final String additionalPropertiesFilename, final String excelPropertiesFileName) {
        // The flag is set first because the calls below (deleteTempFiles through getTempDir,
        // checkLicence through validateLicence) run ensureInitialized and would otherwise throw.
        initialized = true;

        // A repeated initialize starts with empty feature overrides.
        deniedFeatures.clear();
        grantedFeatures.clear();

        final Properties applicationPropertiesArchive;

        try {
            applicationPropertiesArchive = loadApplicationProperties();

            // The archive properties act as defaults: a key in the external file wins, a key
            // missing there falls back to the archive value.
            final Properties additionalProperties = new Properties(applicationPropertiesArchive);
            File file;
            // The name is trimmed before use; a null name or a file that does not exist is skipped
            // silently and only the archive values apply.
            if (additionalPropertiesFilename != null && (file = new File(additionalPropertiesFilename.trim())).exists()) {
                final FileInputStream fis = new FileInputStream(file);
                try {
                    additionalProperties.load(fis);
                } finally {
                    fis.close();
                }
            }

            // Fallback values handed to AppPreferences.init together with the loaded properties.
            final HashMap<String, String> addKeys = new HashMap<>();
            addKeys.put("user.autosave_interval", "10");
            addKeys.put("user.autoopen.limit", "2");
            addKeys.put("user.participants.per.document", "500");
            addKeys.put("user.variant.fontsize", "10");
            addKeys.put("cph.filename.pattern", "Personenhistorie_$$nachname$$_$$vorname$$_$$sekretariat$$");
            addKeys.put("per.filename.pattern", "Evaluationsakte_$$nachname$$_$$vorname$$");
            addKeys.put("per.use.months", PersonalEvaluationJob.DEFAULT_USE_MONTHS);
            // JavaMail reads these timeouts in milliseconds, so 20000 is 20 seconds.
            addKeys.put("mail.smtp.connectiontimeout", "20000");
            addKeys.put("mail.smtp.timeout", "20000");
            addKeys.put("user.column_delim", ";");
            addKeys.put("user.text_delim", "\"");
            addKeys.put("pers.res.pub", "true");
            addKeys.put("va.res.pub", "true");

            addKeys.put("gray.threshold", "130");
            addKeys.put("send.attachmant.filename.pattern", "$$nummer$$_$$veranstaltung$$_$$auswertungstyp$$");

            addKeys.put("caliPrntCS", "true");

            AppPreferences.init(additionalProperties, addKeys, excelPropertiesFileName, false);

            // log4j is configured from the same merged properties, so logging settings may come
            // from the archive or from the external file.
            PropertyConfigurator.configure(additionalProperties);
            // Read after AppPreferences.init so the locale comes from the merged preferences.
            Messages.setDefaultLocale(AppPreferences.getProperty("locale.language"),
                                             AppPreferences.getProperty("locale.country"),
                                             AppPreferences.getProperty("locale.variant"));

            AppPreferences.save();

            logger.debug("Cleaning tmp dir.");
            // Removes files left over in the temp dir from earlier runs; it needs the preferences
            // to be ready first.
            Initializer.deleteTempFiles();

        } catch (IOException e) {
            logger.error("Could not load properties, exiting.", e);
            // Any failure while loading or saving ends the process with status 1, so the code
            // below runs only with loaded preferences.
            System.exit(1);
        }

        // Headless runs skip the look and feel and the error dialog, which need a display.
        if (!GraphicsEnvironment.isHeadless()) {
            // set look and feel
            final boolean usePlaf = AppPreferences.getBoolean("look_and_feel");
            LookAndFeelInstaller.installLookAndFeel(usePlaf);

            ErrorDialog.open(AppContext.getMainWindow());
        }

        // LoggingErrorListener.getInstance() must implement both listener interfaces, or the casts throw
        // ClassCastException.
        ErrorDispatcher.addSqlListener((SqlErrorHandler) LoggingErrorListener.getInstance());
        ErrorDispatcher.addErrorListener((ErrorListener) LoggingErrorListener.getInstance());

        // Runs last, once preferences, messages and error listeners are in place; the gui flag
        // chooses between an error dialog and a log entry for an invalid licence.
        Initializer.checkLicence(null, !GraphicsEnvironment.isHeadless());
    }

    /**
     * Looks for font definitions in properties and registers the font files found.
     */
    public static void registerFonts() {

        // Used only for the duration logged at the end.
        long t1 = System.currentTimeMillis();

        FontFamily.registerSystemFonts();

        int currentPropertyIndex = 0;

        // read from first entry
        currentPropertyIndex++;
        // The index is raised to 1 first and read minus 1, so the first key has index 0; the read
        // at the loop end uses 1 and then 2, 3 and so on. Reading stops at the first blank or
        // missing path.
        String path = AppPreferences.getProperty(Stuff.getFontPropertyKey(currentPropertyIndex - 1));

        while (!Stuff.isBlank(path, true)) {

            // A collection path with a trailing face number is cut after ".ttc": "fonts/a.ttc,1"
            // has ".ttc," at index 7, so substring(0, 11) leaves "fonts/a.ttc". A path starting
            // with ".ttc," (index 0) is not cut.
            int indexWithLegacyFix = path.indexOf(".ttc,");
            if (indexWithLegacyFix > 0) {
                path = path.substring(0, indexWithLegacyFix + 4);
            }

            File file = new File(path);
            if (file.exists()) {
                // skip fonts that are already registered
                if (!FontFamily.isRegisteredFamily(path)) {
                    logger.debug("Registering " + path + " as font");
                    FontFactory.register(path);
                }
            } else {
                // A missing font file is only logged; the following font properties are still
                // read.
                logger.error("Could not find font file: " + path);
            }
            // read next property
            path = AppPreferences.getProperty(Stuff.getFontPropertyKey(currentPropertyIndex++));
        }

        long t2 = System.currentTimeMillis();
        logger.debug("findAndInitFonts took " + (t2 - t1) + "ms");
    }

    public static synchronized void checkLicence(final ClientInfo skipLicence, final boolean gui) {
        // Both caches are dropped so this check works from the current preferences.
        licensed = null;
        licence = null;

        // In unlicensed builds licenceValid is FALSE, yet isDemoMode still returns false there
        // because it first requires isLicensed.
        if (!isLicensed()) {
            licenceValid = Boolean.FALSE;
            return;
        }

        // Sources are tried in order, key file in the configuration directory first, then the
        // "licence" property; the first valid one is used and the method returns.
        final File licenceFile = new File(Stuff.getConfigDir(), "licence.key");

        ClientInfo onDisk = null;
        String errorOnDisk = null;
        if (licenceFile.exists() && licenceFile.isFile()) {
            onDisk = new ClientInfo(ClientInfo.readKeyFile(Stuff.getConfigDir()));
            errorOnDisk = validateLicence(onDisk);
            if (errorOnDisk == null) {
                // start with licence instance from disk
                licence = onDisk;
                licenceValid = Boolean.TRUE;
                return;
            }
        }
        ClientInfo onProp = null;
        String errorOnProp = null;
        final String licString = AppPreferences.getProperty("licence");
        if (!Stuff.isEmpty(licString)) {
            onProp = new ClientInfo(licString);
            errorOnProp = validateLicence(onProp);
            if (errorOnProp == null) {
                // take valid licence from properties
                licence = onProp;
                licenceValid = Boolean.TRUE;
                return;
            }
        }
        // No licence in either place gives demo mode without any message.
        if (onDisk == null && onProp == null) {
            // no licence at all
            licenceValid = Boolean.FALSE;
            return;
        }

        // At this point at least one licence exists and failed; the message lists each failing
        // source with its reason. When both failed, licence ends up as the property one, because
        // it is assigned last.
        final StringBuilder sb = new StringBuilder();
        if (onDisk != null) {
            licence = onDisk;
            sb.append(Messages.getDefaultMessage("licence.er.file.invalid", licenceFile.getAbsolutePath()));
            sb.append("\n");
            sb.append(errorOnDisk);
            sb.append("\n\n");
        }
        if (onProp != null) {
            licence = onProp;
            sb.append(Messages.getDefaultMessage("licence.er.prop.invalid"));
            sb.append("\n");
            sb.append(errorOnProp);
            sb.append("\n\n");
        }

        sb.append(Messages.getDefaultMessage("licence.er.starts.as.demo"));

        // The invalid licence stays in the licence field, so getLicence may return it while
        // hasLicence is false.
        licenceValid = Boolean.FALSE;
        if (gui) {
            DialogUtils.showError(Messages.getDefaultMessage("licence.er.ti.invalid"), sb.toString());
        } else {
            // The log form is made one line: ":" followed by a line break becomes ": ", and blank
            // lines between sources become "; ".
            logger.error("Lizenz ungültig: " + sb.toString().replaceAll(":\\n", ": ").replaceAll("\\n\\n", "; "));
        }
    }

    public static int getTrashItemsLimit() {
        ensureInitialized();
        // With suffix "docs" the key is "trash.items.docs".
        String limitAsString = AppPreferences.getProperty("trash.items." + trashKeySuffix);
        if (Stuff.isEmpty(limitAsString)) {
            // 220 applies when the property is missing or empty; a value that is not a number
            // makes parseInt throw NumberFormatException.
            limitAsString = "220";
        }
        return Integer.parseInt(limitAsString);
    }

    public static void setTrashKeySuffix(@NonNls final String name) {
        ensureInitialized();
        // Changes the key used by both getTrashItemsLimit and setTrashItemsLimit, so each suffix
        // keeps its own limit.
        Initializer.trashKeySuffix = name;
    }

    public static void setTrashItemsLimit(final int limit) {
        ensureInitialized();
        AppPreferences.set("trash.items." + trashKeySuffix, limit + "");
    }

    public static String getVersionInfo() {
        ensureInitialized();
        // The device name joined to the "retoo.version" property by a hyphen, for example
        // "deploy-" followed by the version.
        return getDeviceName() + "-" + AppPreferences.getProperty("retoo.version");
    }

    public static synchronized String getReleaseName() {
        ensureInitialized();
        if (releaseName == null) {
            // The resource is looked up relative to this class's package; its first line is the
            // release name and its second the version string.
            final InputStream versionIS = Initializer.class.getResourceAsStream("version.txt");
            if (versionIS != null) {
                final BufferedReader br = new BufferedReader(new InputStreamReader(versionIS));
                try {
                    releaseName = br.readLine();
                    // readLine returns null at the end of the stream, so a one-line file leaves
                    // versionString null and the fallback below fills it.
                    versionString = br.readLine();
                } catch (final IOException e) {
                    // fall back to the properties below
                } finally {
                    try {
                        br.close();
                    } catch (final IOException e) {
                        logger.error("While closing version file", e);
                    }
                }
            }

            // Reached when the resource is missing, unreadable or empty; the name is then built
            // from the product name, version and installation properties.
            if (releaseName == null) {
                logger.info("No version.txt release String available. Building on my own.");
                releaseName = AppPreferences.getProperty("retoo.product.name") + " " + AppPreferences.getProperty("retoo.version") + " " + AppPreferences.getProperty("retoo.installation");
            }
            if (versionString == null) {
                logger.info("No version.txt version String available. Building on my own.");
                versionString = AppPreferences.getProperty("retoo.version") + " " + AppPreferences.getProperty("retoo.installation");
            }
        }

        return releaseName;
    }

    /**
     * @return the device identifier
     */
    public static String getDeviceName() {
        ensureInitialized();
        final String deviceName = AppPreferences.getProperty("affirmative.device");
        if (deviceName == null) {
            // Absent the property, the device is called "deploy".
            return "deploy";
        }
        return deviceName;
    }

    public static boolean isTestMode() {
        ensureInitialized();
        final String deviceId = AppPreferences.getProperty("affirmative.test");
        // True only for an exact match with the fixed literal; a missing property gives false.
        if (deviceId != null && deviceId.equals("E3N0LaR8ioo")) {
            return true;
        } else {
            return false;
        }

    }

    public static synchronized SurveyProduct getDistributionType() {
        ensureInitialized();
        if (distributionType == null) {
            // Read from the root subject's "distribution.type" setting once; later changes to that
            // setting are not seen by this process.
            final DefaultProperty cfg = DefaultProperty.get("distribution.type", Subject.getRoot());
            distributionType = SurveyProduct.fromName(cfg.getValue());
        }
        return distributionType;
    }

    public static synchronized boolean isFeatureEnabled(Feature feature) {
        // For features without hasSpecialNote only; the others throw IllegalArgumentException in
        // checkFeature.
        return Initializer.checkFeature(feature, true);
    }

    /**
     * Check if the current application instance offers the given feature. Changeable features are rejected.
     */
    private static synchronized boolean checkFeature(final Feature f, final boolean cacheResult) {
        // Order of the rules: overrides, then the changeable guard, then availability in the
        // distribution, then licence options and device settings.
        ensureInitialized();
        if (deniedFeatures.contains(f)) {
            return false;
        } else if (grantedFeatures.contains(f)) {
            return true;
        }
        final Feature feature = f;

        // Changeable features depend on an evaluation and must be asked through
        // isFeatureEnabledWithContext.
        if (feature.hasSpecialNote) {
            throw new IllegalArgumentException("Changeable, use checkChangeableFeature() : " + feature);
        }

        final SurveyProduct currentSurveyProductType = getDistributionType();
        if (!feature.isAvailableFor(currentSurveyProductType)) {
            return false;
        }

        return checkDeviceFeature(feature);
    }

    /**
     * Checks if a given feature is turned on by the licence options or for the current device (machine).
     */
    private static synchronized boolean checkDeviceFeature(final Feature f) {
        // A licence option takes precedence: when set, true is returned without looking at the
        // device preference; otherwise the preference decides.
        if (licence != null) {
            final ClientInfo ci = licence;
            if (ci.hasOptions()) {
                // a licence option enables the feature
                if ((new OptionMap(ci.options)).hasAdFlag(f)) {
                    return true;
                }
            }
        }
        // For a feature with code "X" the key is "affirmative.device.X".
        int requestedInt = AppPreferences.getInt("affirmative.device." + f.code);

        // 0 means not set
        if (requestedInt == 0) {
            return false;
        }

        // say no if check fails
        final boolean result = Feature.checkCode(f.code, requestedInt);
        if (!result) {
            logger.warn("Ungültiger Wert '" + requestedInt + "' für affirmative.device: " + f.code);
        }
        return result;
    }

    public static boolean isFeatureEnabledOnDevice(Feature feature) {
        ensureInitialized();
        // The open evaluation, if any, is the context; with none, null is passed.
        return isFeatureEnabledWithContext(feature, AppContext.hasOpenEvaluation() ? AppContext.getEvaluation() : null);
    }

    public static boolean isFeatureEnabledWithContext(Feature feature, Evaluation evaluation) {
        ensureInitialized();
        // Availability is checked before the override sets here, unlike in checkFeature, so a
        // granted override cannot enable a feature the distribution lacks.
        if (!feature.isAvailableFor(getDistributionType())) {
            return false;
        }

        if (deniedFeatures.contains(feature)) {
            return false;
        } else if (grantedFeatures.contains(feature)) {
            return true;
        }

        // Only changeable features are accepted; the others belong to isFeatureEnabled.
        if (!feature.hasSpecialNote) {
            throw new IllegalArgumentException("Not changeable, use check() : " + feature);
        }

        // Outside SurveyProduct.ZIAB the licence and device rules apply; in ZIAB the evaluation's
        // settings decide, and without an evaluation the answer is false.
        if (getDistributionType() != SurveyProduct.ZIAB) {
            return checkDeviceFeature(feature);
        } else {
            if (evaluation != null && EvalSettingsGroup.getInstance().isFeatureEnabled(feature, evaluation)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @NotNull
    public static SqlDialect getDbmsSettings() {
        ensureInitialized();
        // Creates the holder when needed; a holder without config causes IllegalStateException,
        // otherwise the config's sslConfig is returned.
        Database holder = Initializer.getDbmsHolder();
        DatabaseSettings config = holder.config;
        if (config == null) {
            throw new IllegalStateException("No dbms config found");
        }
        return config.sslConfig;
    }

    /**
     * @return -1 if no trial mode - no limit
     */
    public static int getRemainingTrialDays() {
        ensureInitialized();
        // -1 unless the program is in demo mode or is a QUESTOR distribution whose licence limit
        // is not -1.
        if (!isDemoMode() && (!isQuestorDistribution() || QuestorApp.getLicenceLimit() == -1)) {
            return -1;
        }

        // The count is of raw rows, not days: the result is the limit minus the rows already used.
        int usedRaws = Rating.countRawRows();

        int myLimit;
        if (isQuestorDistribution()) {
            myLimit = QuestorApp.getLicenceLimit();
        } else {
            // Demo mode outside QUESTOR allows 10 rows: with 7 used the result is 3, with 12 used
            // it is 0, never negative.
            myLimit = 10;
        }

        if (usedRaws <= myLimit) {
            return myLimit - usedRaws;
        } else {
            return 0;
        }
    }

    /**
     * null means the licence passes; unlicensed builds accept any key. Otherwise the key must have
     * its valid flag and pass ClientInfo.checkLicence against the product identifier and major
     * version.
     */
    private static String validateLicence(final ClientInfo clientInfo) {
        ensureInitialized();
        if (!isLicensed()) {
            return null;
        }

        if (!clientInfo.valid) {
            return Messages.getDefaultMessage("licence.invalid");
        }

        // version check
        String versionFCheck = ClientInfo.checkLicence(
                clientInfo,
                AppPreferences.getProperty("release.product.identifier"),
                AppPreferences.getInt("release.version.major"));
        if (versionFCheck == null) {
            // all checks passed
            return null;
        }

        // On a failed version check the software, the key and the reason are logged before the
        // reason is returned to checkLicence.
        logger.error("Software:" //
                             + Messages.getDefaultMessage("licence.to.string", AppPreferences.getProperty("release.product.identifier"),
                                                                 AppPreferences.getInt("release.version.major"),
                                                                 null, "infinite"));
        logger.error("Lizenzschlüssel:" + clientInfo.toString());
        logger.error("Ursache:" + versionFCheck);
        return versionFCheck;
    }

    private static boolean isLicenceValid() {
        ensureInitialized();
        // licenceValid is only read when isLicensed is true, because the && stops at a false left
        // side.
        if (isLicensed() && licenceValid) {
            return true;
        } else {

            return false;
        }
    }

    public static void requireDistribution(SurveyProduct... requiredTypes) {
        ensureInitialized();
        SurveyProduct localType = Initializer.getDistributionType();

        StringBuilder sb = new StringBuilder();
        // Returns at the first type equal to the current one; otherwise every required type is
        // collected for the message.
        for (SurveyProduct sourceFile : requiredTypes) {
            if (localType == sourceFile) {
                return;
            }
            sb.append(sourceFile);
            sb.append(",");
        }
        // Drops the trailing comma, so two types give for example "Only permitted in A,B" with the
        // types' string forms.
        sb.setLength(sb.length() - 1); // cut last comma
        throw new IllegalStateException("Only permitted in " + sb.toString());
    }

    public static boolean isKlausDistribution() {
        if (getDistributionType() == SurveyProduct.KLAUS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isQuestorDistribution() {
        if (getDistributionType() == SurveyProduct.QUESTOR) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isQuestorProDistribution() {
        return getDistributionType() == SurveyProduct.QUESTOR_PRO;
    }

    public static synchronized void ensureInitialized() {
        // Thrown for every guarded call made before initialize; the message is in German.
        if (!initialized) {
            throw new IllegalStateException("Die Anwendung wurde nicht initialisiert. Der Aufruf kann nicht fortgeführt werden.");
        }
    }

    public static ClientInfo getLicence() {
        ensureInitialized();
        return licence;
    }

    public static synchronized boolean isLicensed() {
        // Evaluated once and cached until checkLicence resets the field.
        if (licensed == null) {
            licensed = Boolean.TRUE;
            String productName = AppPreferences.getProperty("release.product.identifier");
            if (productName == null // parameter insertion has not run
                    || productName.equals("@release.product.identifier@") // parameter insertion failed
                    || Messages.equalsCollated(AppPreferences.getProperty("developer-mode"), "EiU5hZ5oiscS2tx1B26A18")) { // developer only mode, runtime switch
                licensed = Boolean.FALSE;
            }
        }
        return licensed;
    }

    public static boolean isDemoMode() {
        // Only licensed builds can be in demo mode; unlicensed builds never are.
        if (isLicensed() && !isLicenceValid()) {
            return true;
        } else {
            return false;

        }
    }

    public static boolean isZensusDistribution() {
        final SurveyProduct type = getDistributionType();
        // Both SurveyProduct.ZENSUS_ZENTRAL and SurveyProduct.ZIAB count as this distribution.
        if (type == SurveyProduct.ZENSUS_ZENTRAL || type == SurveyProduct.ZIAB) {
            return true;
        } else {
            return false;

        }
    }

    public static boolean isQuestorAnyDistribution() {
        final SurveyProduct type = getDistributionType();
        if (type == SurveyProduct.QUESTOR_PRO || type == SurveyProduct.QUESTOR) {
            return true;
        } else {
            return false;

        }
    }

    public static boolean isZiabDistribution() {
        if (getDistributionType() == SurveyProduct.ZIAB) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUnizensusDistribution() {
        if (getDistributionType() == SurveyProduct.UNIZENSUS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isExtendedDistribution() {
        // True for SurveyProduct.UNIZENSUS and SurveyProduct.QUESTOR_PRO.
        if (isUnizensusDistribution() || isQuestorProDistribution()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInitialized() {
        // Unlike the other getters this does not throw before initialize, so callers can probe the
        // state.
        return initialized;
    }

    /**
     * @return The feature's value descriptor from the licence options, else from settings, or <code>String.valueOf(Boolean.FALSE)</code> if neither is set.
     */
    public static String getFeatureDescriptor(Feature feature) {
        ensureInitialized();
        String descriptor = null;

        // The licence value is only looked up when the licence options carry the feature's flag.
        if (licence != null) {
            ClientInfo info = licence;
            Feature featureToCheck = feature;
            if (info.hasOptions()) {
                OptionMap oMap = new OptionMap(info.options);
                if (oMap.hasAdFlag(featureToCheck)) {
                    String stringAdList = "VD";
                    // For feature code "12" the entry key is "VD12"; a value of "t" in any case
                    // gives "true", any other value gives "false".
                    if (oMap.entries.containsKey(stringAdList + featureToCheck.code)) {
                        // always overwrite by specific licence features
                        String value = (String) oMap.entries.get(stringAdList + featureToCheck.code);
                        descriptor = value.equalsIgnoreCase("t") ? String.valueOf(Boolean.TRUE) : String.valueOf(Boolean.FALSE);
                    }
                }
            }
        }

        if (descriptor != null) {
            return descriptor;
        } else {
            // Without a licence value the preference "volatile.descriptor.<code>" is returned as
            // it stands.
            if ((descriptor = AppPreferences.getProperty("volatile.descriptor." + feature.code)) != null) {
                return descriptor;
            }
        }
        return String.valueOf(Boolean.FALSE);
    }

    public static Vector getLastOpenFiles(int n) {
        Vector lastOpenFiles = new Vector();
        // Reads "last.open.file.1" to "last.open.file.n"; missing keys, files that no longer exist
        // and duplicates are skipped, so the result can be shorter than n, and n of 0 or less
        // gives an empty list.
        for (int i = 0; i < n; i++) {
            String filePath = AppPreferences.getProperty("last.open.file." + (i + 1));
            if (filePath != null) {
                File file = new File(filePath);

                if (Stuff.isExistingFile(file) && !lastOpenFiles.contains(filePath)) {
                    lastOpenFiles.add(filePath);
                }
            }
        }

        return lastOpenFiles;
    }

    public static String getLastOpenFile(int n) {
        Vector lastOpenFiles = getLastOpenFiles(n);

        if (!lastOpenFiles.isEmpty()) {
            // The first entry is the most recently opened file that still exists.
            return (String) lastOpenFiles.firstElement();
        } else {
            return null;
        }
    }

    /**
     * adds a new Path to last Open File paths
     */
    public static void addLastOpenFile(int n, String pathToAdd) {
        Vector lastOpenFiles = getLastOpenFiles(n);

        // Paths equal under Messages.equalsCollated are removed, so re-adding a path only moves it
        // to the front.
        for (Iterator iterator = lastOpenFiles.iterator(); iterator.hasNext(); ) {
            String existingPath = (String) iterator.next();
            if (Messages.equalsCollated(existingPath, pathToAdd)) {
                iterator.remove();
            }
        }

        // With n = 3 and [a, b, c], adding b gives [b, a, c]; adding d gives [d, a, b, c], of
        // which only d, a, b are written.
        lastOpenFiles.insertElementAt(pathToAdd, 0);
        for (int i = 0; i < lastOpenFiles.size() && i < n; i++) {
            String pathToSet = (String) lastOpenFiles.elementAt(i);
            AppPreferences.setProperty("last.open.file." + (i + 1), pathToSet, false);
        }
        // Saved once after all keys are set.
        AppPreferences.save();
    }

    /**
     * @param suffix may start with a dot
     */
    @SneakyThrows
    public static File createTempFile(@NonNls final String prefix, final String suffix, final boolean markForDeletion) throws IOException {
        // "txt" becomes ".txt". An empty suffix stays empty, so File.createTempFile adds no
        // ".tmp". The prefix must have at least three characters.
        String to = suffix;
        if (to != null && !to.isEmpty() && !to.startsWith(".")) {
            to = "." + to;
        }
        // Created inside the shared temp dir, which getTempDir makes when it is missing.
        final File file = File.createTempFile(prefix, to, getTempDir());
        if (markForDeletion) {
            file.deleteOnExit();
        }
        return file;
    }

    public static File createTempDirectory(@NonNls final String prefix) throws IOException {
        return createTempDirectory(prefix, true);
    }

    public static File createTempDirectory(@NonNls final String prefix, final boolean markForDeletion) throws IOException {
        File file;

        // Reserves a unique name as a file, deletes it and makes a directory of the same name; a
        // failing mkdir raises an IOException without message.
        file = createTempFile(prefix, "", markForDeletion);
        file.delete();
        final boolean ok = file.mkdir();
        if (!ok) {
            throw new IOException();
        }
        return file;
    }

    public static Properties loadApplicationProperties() throws IOException {
        // The resource is looked up relative to the package of Stuff and read as UTF-8, not in the
        // ISO-8859-1 used by Properties.load with a raw stream.
        final InputStream is = Stuff.class.getResourceAsStream("application.properties");
        if (is != null) {
            try {
                Properties properties = new Properties();
                properties.load(new InputStreamReader(is, "UTF-8"));
                return properties;
            } finally {
                is.close();
            }

        } else {
            System.err.println("Could not load properties from archive, exiting.\nMaybe you forgot to call \"ant copyProppy\"?");
            System.exit(1);
            // Not reached after System.exit; it only satisfies the compiler.
            return null;
        }
    }

    public static synchronized EmptyMarker getCustomerExtensions() {
        if (customerExtensions == null) {
            final String key = "customer.extensions.classname";
            final String customerExtensionsClassName = AppPreferences.getProperty(key);
            // The empty marker is used for the KLAUS, QUESTOR and ZIAB distributions and when the
            // class name is blank or still the unreplaced "@key@" placeholder.
            if (isKlausDistribution() || isQuestorDistribution() || isZiabDistribution() || //
                    Stuff.isBlank(customerExtensionsClassName, true) || customerExtensionsClassName.equals("@" + key + "@")) {
                // no customer specific extensions to load
                customerExtensions = new EmptyMarker();
            } else {

                try {
                    // The class needs a public no-argument constructor.
                    final Class<?> clazz = Class.forName(customerExtensionsClassName);
                    customerExtensions = (EmptyMarker) clazz.getConstructor().newInstance();
                } catch (final ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    ErrorDispatcher.notifyError("Could not load customer extensions class: " + customerExtensionsClassName, e, false, null, Initializer.class);
                    // A load failure is reported once and replaced by the empty marker, which is
                    // cached so later calls do not retry.
                    customerExtensions = new EmptyMarker();
                }
            }
        }
        return customerExtensions;
    }

    public static boolean isSpecialDistribution() {
        if (isZensusDistribution() || isUnizensusDistribution() || isZiabDistribution()) {
            return true;
        } else {
            return false;

        }
    }

    public static synchronized File getClassifiedDir(final RecoDigitClass rdc) throws IOException {
        if (classifyDir == null) {
            // One parent directory per process until resetDirs is called.
            classifyDir = createTempDirectory("classify", true);
        }

        final String dirname = "classifiedAs" + rdc.getDirExt();
        // With getDirExt returning "7" the subdirectory is "classifiedAs7".
        File classifiedDir = new File(classifyDir, dirname);
        if (!classifiedDir.exists()) {
            classifiedDir.mkdir();
            // deleteOnExit removes files in reverse order of registration, so this subdirectory is
            // deleted before its parent, which was registered earlier.
            classifiedDir.deleteOnExit();
        }
        return classifiedDir;
    }

    public static synchronized File getRecoDir() throws IOException {
        if (recoDir == null) {
            recoDir = createTempDirectory("reco", true);
        }
        return recoDir;
    }

    public static void resetDirs() {
        // The old directories are not deleted; they are only forgotten, and the next getter
        // creates new ones.
        classifyDir = null;
        recoDir = null;
    }

    public static String getLicenceName(final ClientInfo info) {
        String product = info.product;
        // Product names are translated only in the KLAUS distribution; any other product string is
        // returned unchanged.
        if (Initializer.isKlausDistribution()) {
            if (product.equals("klaus")) {
                product = "Klaus Basis";
            } else if (product.equals("klaus-i")) {
                product = "Klaus Profi";
            } else if (product.equals("klaus-m")) {
                product = "Klaus IMS";
            }
        }
        return product;
    }

    public static File createTempDir(@NonNls final String prefix) throws IOException {
        return createTempDirectory(prefix);
    }

    public static File createTempDir(@NonNls final String prefix, final boolean markForDeletion) throws IOException {
        return createTempDirectory(prefix, markForDeletion);
    }

    /**
     * A folder of that name in the configuration directory, created when missing.
     */
    public static File getDataDirectory(@NonNls final String name) throws IOException {
        final File dir = new File(Stuff.getConfigDir(), name);
        // mkdirs also creates missing parent directories; a failure is logged and reported as
        // FileNotFoundException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            logger.error("could not create " + dir.getAbsolutePath());
            throw new java.io.FileNotFoundException("could not create " + dir.getAbsolutePath());
        }
        return dir;
    }

    public static Subject getCurrentSubject() {
        return AppContext.getCurrentSubject();
    }

    /**
     * True when customer specific extensions are loaded instead of the empty marker.
     */
    public static boolean isCustomDistribution() {
        // An exact class comparison, so an instance of any subclass of EmptyMarker counts as
        // custom.
        return getCustomerExtensions().getClass() != EmptyMarker.class;
    }

    public static String getProductName() {
        return getDistributionType().displayName;
    }

    /**
     * A licence key was found and passed the check.
     */
    public static boolean hasLicence() {
        // A licence that checkLicence kept despite failing is present but not valid, so this
        // returns false for it.
        return getLicence() != null && isLicenceValid();
    }

    /**
     * The demo runs with limits (participants, raw rows, watermarks).
     */
    public static boolean isLimitedLicence() {
        return isDemoMode();
    }

    /**
     * The exam edition reads the hand-written point numbers.
     */
    public static boolean isNumberRecoDistribution() {
        return isKlausDistribution();
    }

    /** Exams give points for free text answers too. */
    public static boolean isFreeTextRated() {
        return isKlausDistribution();
    }

    /** In exams a course is a participant; it has no lecturer to name. */
    public static boolean hidesLecturerNames() {
        return isKlausDistribution();
    }

    /** Exams keep their calibration sheet as a course with the id "-2", hidden from the lists. */
    public static boolean isKvvFilterEnabled() {
        return isKlausDistribution();
    }

    /** The customer specific extensions (the empty marker when there are none). */
    public static EmptyMarker getInstance() {
        return getCustomerExtensions();
    }


    /** In exams the numbers read from a sheet are kept as raw numbers of the participant. */
    public static boolean isSubjectMode() {
        return isKlausDistribution();
    }

    /** The server editions keep their defaults per subject instead of globally. */
    public static boolean isSubjectWide() {
        return isZensusDistribution();
    }

    /** Refuses exam files of too old versions instead of converting them. */
    public static boolean isStrictVersionCheck() {
        // Off when the preference is not set.
        return AppPreferences.getBooleanOr("klaus.import.strict.version", false);
    }

    /** Participants answer with personal tokens, each of which may be used once. */
    public static boolean usesParticipantTokens() {
        return isFeatureEnabled(Feature.UNIVERSAL_TOKEN);
    }

    /** The statistics of the database connections. */
    public static Database getDbStats() {
        return getDbmsHolder();
    }

    /** The survey editions report on the printed questionnaires. */
    public static boolean isReportingEdition() {
        return isQuestorAnyDistribution();
    }

    /** The server editions offer only published catalogs for generic questionnaires. */
    public static boolean showOnlyPublishedCatalogs() {
        return isZensusDistribution();
    }

    /** Users of the server editions log in to an area. */
    public static boolean useAreaLogin() {
        return isZensusDistribution();
    }

    /** The server editions have a portal with a home page. */
    public static boolean hasPortalHome() {
        return isZensusDistribution();
    }

    /** A switch for the recognition: every text field counts as written in. */
    public static boolean isTextFieldsAlwaysMarked() {
        // Off when the preference is not set.
        return AppPreferences.getBooleanOr("reco.textfields.always.marked", false);
    }
}
