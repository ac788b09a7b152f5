package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * This class uses the Java preferences mechanism for storing preferences of
 * the application.
 */
public class AppPreferences {

    private static final Logger log = Logger.getLogger(AppPreferences.class);

    private static Preferences prefs;
    private static Properties props;
    private static HashMap defaults;
    private static boolean initialized;
    private static boolean readOnly;
    private static String appName;
    private static String appPath;
    private static File dataDir;

    /**
     * Keys set to null since the last save. save() removes them from the node, because props no
     * longer holds them.
     */
    private static Set removedKeys = new HashSet();

    /**
     * Initialisiert die Anwendung.
     *
     * @param props       Eigenschaften, in die die gespeicherten Einstellungen geladen werden
     * @param defaults    Standard-Einstellungen.
     * @param path        Pfad des Preferences-Knotens.
     * @param readOnly    wird nicht ausgewertet; die Einstellungen werden immer gespeichert.
     */
    @SuppressWarnings("unchecked")
    public static void init(Properties props, HashMap defaults, @NonNls String path, boolean readOnly) {

        AppPreferences.props = props;
        AppPreferences.defaults = defaults;
        initialized = true;
        AppPreferences.readOnly = false;

        if (path != null) {

            AppPreferences.appPath = path;

            // appName is the first path segment, for example "app/sub" gives "app". putPref and
            // getFilePref use this node, while save() uses the node of the full path.
            if (path.contains("/")) {
                appName = path.substring(0, path.indexOf("/"));
            } else {
                appName = path;
            }

            prefs = prefs = Preferences.userRoot().node("de/talvano/" + path);

            try {

                for (String key : prefs.keys()) {

                    // log4j keys are never loaded here and never written by save().
                    if (!key.startsWith("log4j")) {
                        props.put(key, prefs.get(key, null));
                    }
                }

            } catch (BackingStoreException e) {
                log.error("Could not load user preferences, exiting.", e);
                // If the node cannot be read, the JVM exits with status 1.
                System.exit(1);
            }
        }
    }

    /**
     * Writes straight to the app-name node, bypassing props and removedKeys, and syncs at once. A
     * null value removes the key. Changing any key other than a check key also drops that key's
     * ".frommain" check key.
     */
    public static void putPref(String key, String value) {

        Preferences prefs = Preferences.userRoot().node("de/talvano/" + appName);

        if (value != null) {
            prefs.put(key, value);
        } else {
            prefs.remove(key);
        }

        // remove check key
        if (!key.endsWith(".frommain")) {
            prefs.remove(key + ".frommain");
        }

        syncPrefs(prefs);
    }

    /**
     * Returns the stored file only if it still exists; otherwise the key is cleared and null is
     * returned. With checkForSwapDir, the first call records the value in key + ".frommain". A
     * second call with the same value, and no putPref(key, ...) in between, deletes the file,
     * clears the key and throws IllegalStateException.
     */
    public static File getFilePref(String key, boolean checkForSwapDir) {

        Preferences prefs = Preferences.userRoot().node("de/talvano/" + appName);
        String value;
        String valueFromMain;

        if ((value = prefs.get(key, null)) != null) {

            File file = new File(value);

            if (file.exists()) {

                if (checkForSwapDir) {

                    valueFromMain = prefs.get(key + ".frommain", null);

                    // prüfe ob swapdir

                    if (Messages.equalsCollated(valueFromMain, value)) {

                        // löschen und Ausnahme werfen
                        file.delete();
                        putPref(key, (String) null);
                        throw new IllegalStateException();

                    } else {

                        // check key auf wert setzen
                        putPref(key + ".frommain", value);

                    }

                }

                return file;

            } else {
                putPref(key, (String) null);
            }
        }

        return null;
    }

    public static String getProperty(@NonNls String name) {

        checkInitialized();

        String value = props.getProperty(name);

        if (value == null) {

            if (defaults.containsKey(name)) {
                // A value in props always wins over the default. Default values must be Strings or
                // the cast fails.
                value = (String) defaults.get(name);
            }
        }

        return value;
    }

    /**
     * Überprüft, ob die statische initialize-Methode vorher aufgerufen wurde.
     *
     * @throws IllegalStateException wenn der Aufrufer der Methode
     *                               die statische Methode init() nicht vorher aufgerufen hat.
     */
    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(
                    "Die Anwendung wurde nicht initialisiert. Der Aufruf kann nicht fortgeführt werden.");
        }
    }

    /**
     * Setzt den Wert einer bestimmten Eigenschaft. Wird null als Wert übergeben, so wird die Eigenschaft gelöscht.
     * Die geänderte Eigenschaft wird gespeichert.
     *
     * @param name  Name der Eigenschaft
     * @param value Wert der Eigenschaft
     */
    public static void set(String name, String value) {
        setProperty(name, value, true);
    }

    /**
     * Setzt den Wert einer bestimmten Eigenschaft. Wird null als Wert übergeben, so wird die Eigenschaft gelöscht.
     *
     * @param save  Legt fest, ob die Eigenschaften nach dem Setzen gespeichert werden sollen.
     */
    public static void setProperty(String name, String value, boolean save) {

        checkInitialized();

        if (value != null) {

            // The key is only logged here. save() skips keys over 80 characters, so such a value
            // lives only in props and is not persisted.
            if (name.length() > Preferences.MAX_KEY_LENGTH) {
                log.error("Key too long for usage as preferences key:" + name);
            }

            props.setProperty(name, value);
            // The key is kept in sync with removedKeys so a value set after a removal is not
            // deleted again by save().
            removedKeys.remove(name);

        } else {

            props.remove(name);
            removedKeys.add(name);
        }

        if (save) {
            save();
        }
    }

    /**
     * Equivalent zu setProperty(name, Boolean.toString(value)).
     *
     * @param name  Name der Eigenschaft
     * @param value Wert der Eigenschaft
     */
    public static void setBoolean(String name, boolean value) {
        setProperty(name, Boolean.toString(value), true);
    }

    /**
     * Equivalent zu setProperty(name, Boolean.toString(value)).
     *
     * @param name  Name der Eigenschaft
     * @param value Wert der Eigenschaft
     * @param save  Legt fest, ob die Eigenschaften nach dem Setzen gespeichert werden sollen.
     */
    public static void setBoolean(String name, boolean value, boolean save) {
        setProperty(name, Boolean.toString(value), save);
    }

    /**
     * Equivalent zu setProperty(name, Integer.toString(value)).
     *
     * @param name  Name der Eigenschaft
     * @param value Wert der Eigenschaft
     */
    public static void setInt(String name, int value) {
        setProperty(name, Integer.toString(value), true);
    }

    /**
     * Equivalent zu setProperty(name, Integer.toString(value)).
     *
     * @param name  Name der Eigenschaft
     * @param value Wert der Eigenschaft
     * @param save  Legt fest, ob die Eigenschaften nach dem Setzen gespeichert werden sollen.
     */
    public static void setInt(String name, int value, boolean save) {
        setProperty(name, Integer.toString(value), save);
    }

    @SuppressWarnings("unchecked")
    public static void save() {

        checkInitialized();

        if (readOnly) {
            log.debug("Not saving properties as readonly is set.");
            return;
        }

        // prefs is null when init got a null path; changes then stay only in props.
        if (prefs == null) {
            log.debug("Not saving properties as preferences node ist null.");
            return;
        }

        for (Map.Entry e : props.entrySet()) {

            if (e.getKey() != null && e.getValue() != null) {

                String key = e.getKey().toString();

                if (key.startsWith("log4j")) {
                    continue;
                }

                if (key.length() > Preferences.MAX_KEY_LENGTH) {
                    log.error("Key too long for preferences:" + e.getKey());
                    continue;
                }

                key = Stuff.truncate(key, Preferences.MAX_KEY_LENGTH);

                prefs.put(key, e.getValue().toString());
            }
        }

        for (String key : (Set<String>) removedKeys) {
            prefs.remove(key);
        }

        // Cleared only after the removals, so the next save does not remove keys that were set
        // again in the meantime.
        removedKeys.clear();

        syncPrefs(prefs);
    }

    /**
     * Tries sync up to 5 times, 500 ms apart (about 2 s of waiting). After the fifth failure it
     * reports the error and returns without throwing. An interrupt only ends the current pause.
     */
    private static void syncPrefs(Preferences prefs) {

        int attempts = 0;

        while (true) {

            try {
                prefs.sync();
                return;
            } catch (BackingStoreException e) {

                attempts++;

                if (attempts == 5) {
                    ErrorDispatcher.notifyError(Messages.getDefaultMessage("main.er.could.not.save.prefs"), e, true, null,
                            AppPreferences.class);
                    return;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    // ignore
                }
            }
        }
    }


    /**
     * Holt den Wert einer Eigenschaft als boolean-Wert. Ist für die Eigenschaft kein Wert gesetzt,
     * so wird false geliefert.
     *
     * @param name Name der Eigenschaft
     * @return Wert der Eigenschaft
     */
    public static boolean getBoolean(@NonNls String name) {
        return getBooleanOr(name, false);
    }

    public static boolean getBooleanOr(@NonNls String name, boolean defaultValue) {

        String value = getProperty(name);

        if (value == null) {
            return defaultValue;
        }

        // Only "true", ignoring case, gives true. Any other text gives false, not defaultValue.
        return Boolean.valueOf(value).booleanValue();
    }

    /**
     * Holt den Wert einer Eigenschaft als int-Wert. Ist für die Eigenschaft kein Wert gesetzt oder ist der
     * Wert größer als Integer.MAX_VALUE, so wird 0 geliefert, ansonsten die Ziffernfolge.
     *
     * @param name Name der Eigenschaft
     * @return Wert der Eigenschaft
     */
    public static String getString(@NonNls String name) {
        return getProperty(name);
    }

    /**
     * A text that may have been stored in chunks by setLongValue.
     */
    public static String getText(@NonNls String name) {
        return getLongValue(name);
    }

    public static boolean isEnabled(@NonNls String name) {
        return getBoolean(name);
    }

    public static Integer getInteger(@NonNls String name) {
        return getIntOrNull(name);
    }

    public static int getInt(@NonNls String name) {

        Integer v = getIntOrNull(name);

        if (v == null) {
            return 0;
        }

        return v.intValue();
    }

    /**
     * Holt den Wert einer Eigenschaft als Integer. Ist für die Eigenschaft kein Wert gesetzt oder ist der
     * Wert größer als Integer.MAX_VALUE, so wird null geliefert, ansonsten die Ziffernfolge.
     *
     * @param name Name der Eigenschaft
     * @return Wert der Eigenschaft
     */
    public static Integer getIntOrNull(@NonNls String name) {

        String s = getProperty(name);

        if (s == null) {
            return null;
        }

        try {

            // Non-numeric text, surrounding spaces and values outside the int range all yield
            // null.
            return Integer.parseInt(s);

        } catch (NumberFormatException e) {

            return null;
        }
    }

    /**
     * Resolved once and cached, so appPath is fixed by the first call. For example, on Linux with
     * user.home /home/u and appPath "app/sub", this gives /home/u/.local/share, then the fixed
     * folder, then "sub".
     */
    private static synchronized void ensureDataDir() throws FileNotFoundException {

        if (dataDir == null) {

            if (AppPaths.isWindows()) {

                String appData;

                if ((appData = System.getenv("AppData")) == null) {
                    throw new FileNotFoundException("AppData not set");
                }

                dataDir = new File(appData);

            } else {

                String userHome;

                if ((userHome = System.getProperty("user.home")) == null) {
                    throw new FileNotFoundException("user.home not set");
                }

                dataDir = new File(userHome);

                if (AppPaths.isMac()) {
                    dataDir = new File(new File(dataDir, "Library"), "Application Support");
                } else {
                    dataDir = new File(new File(dataDir, ".local"), "share");
                }
            }

            dataDir = new File(dataDir, "Talvano");

            if (appPath != null) {

                String[] parts = appPath.split("/");

                // Only the last path segment is used; a path without "/" is used whole.
                String s = parts[parts.length - 1];

                dataDir = new File(dataDir, s);
            }

            if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
                throw new FileNotFoundException("Konnte Verzeichnis nicht erstellen: " + dataDir);
            }
        }
    }

    /**
     * Stores a file in the data dir. Previously stored files matching the key are deleted first.
     *
     * @param key    Key used for the filename
     * @param srcDir File to store
     * @param mime   mime type to get extension
     */
    public static void storeFile(String key, File srcDir, String mime) throws FileNotFoundException {

        // The key must come back unchanged from toSafeFilename, so it can serve as a file name as
        // is.
        if (key == null || !Messages.equalsCollated(Stuff.toSafeFilename(key), key)) {
            throw new IllegalArgumentException("Key must be filename-safe: " + key);
        }

        ensureDataDir();

        // delete existing file(s)
        File[] list = dataDir.listFiles(new ExtensionFilenameFilter(key));

        // Old files for the key are deleted even when srcDir is null, so a null source just clears
        // the stored file.
        if (list != null) {
            for (File toDelete : list) {
                toDelete.delete();
            }
        }

        // For example, key "logo" with a mime type mapping to "png" gives "logo.png".
        String filename = key + "." + MimeTypes.getExtensionForMimeType(mime);

        File dstFile;

        if (srcDir != null) {
            dstFile = new File(dataDir, filename);
            Stuff.copyFile(srcDir, dstFile);
        }
    }

    public static File getDataDir() throws FileNotFoundException {

        ensureDataDir();

        return dataDir;
    }

    /**
     * Restore store file to dstDir
     *
     * @param key     key
     * @param dstDir  Destination dir
     * @return File or null if file does no longer exist
     * @throws FileNotFoundException
     */
    public static File restoreFile(String key, File dstDir) throws FileNotFoundException {

        ensureDataDir();

        File[] list = dataDir.listFiles(new BaseNameFilter(key));

        if (list == null || list.length == 0) {
            return null;
        }

        // The order of listFiles is unspecified, so with several matches any one of them may be
        // restored. The copy keeps the stored file name.
        File srcFile = list[0];

        if (!srcFile.canRead()) {
            return null;
        }

        File dstFile = new File(dstDir, srcFile.getName());
        Stuff.copyFile(srcFile, dstFile);

        return dstFile;
    }

    /**
     * Stores long value under given key. Uses additional keys for storing, in case the value is larger than the max size
     * for a single entry.
     */
    public static void setLongValue(String key, String value) {

        // First clears the old value: the main key and the chunks key_2, key_3, … up to the first
        // missing index. Each removal saves immediately.
        setProperty(key, null, true);

        int c = 2;

        while (AppPreferences.getProperty(key + '_' + c) != null) {
            setProperty(key + '_' + c, null, true);
            c++;
        }

        if (value != null) {

            // A blank value is stored as "" in the main key only.
            if (Stuff.isBlank(value, true)) {
                setProperty(key, "", true);
                return;
            }

            List<String> chunks = new ArrayList<>();

            // For example, 20000 characters become key
            // (8192), key_2 (8192) and key_3 (3616).
            while (value.length() > Preferences.MAX_VALUE_LENGTH) {
                chunks.add(value.substring(0, Preferences.MAX_VALUE_LENGTH));
                value = value.substring(Preferences.MAX_VALUE_LENGTH);
            }

            if (value.length() > 0) {
                chunks.add(value);
            }

            // The main key holds the first chunk, so chunk numbering continues at 2.
            setProperty(key, chunks.get(0), true);

            c = 2;

            for (int i = 1; i < chunks.size(); i++) {
                setProperty(key + '_' + c, chunks.get(i), true);
                c++;
            }
        }
    }

    /**
     * Reads a long value by the given key.
     */
    public static String getLongValue(String key) {

        String value = getProperty(key);

        if (value == null) {
            return null;
        }

        StringBuilder result = new StringBuilder(value);

        String nextChunk;
        int c = 2;

        // Stops at the first missing index, mirroring setLongValue. getProperty also falls back to
        // defaults for each chunk.
        while ((nextChunk = getProperty(key + '_' + c)) != null) {
            result.append(nextChunk);
            c++;
        }

        return result.toString();
    }
}
