package SourceFile;

import de.talvano.common.Language;

import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * Static access to the localized messages of the resource bundle
 * "de.talvano.common.messages", together with locale-aware formatting and
 * comparison helpers.
 * <p>
 * Messages are looked up by their keys and formatted with
 * {@link MessageFormat} when arguments are given.
 * </p>
 */
public class Messages {

    private static final String INTL_MESSAGE_BUNDLE = "de.talvano.common.messages";

    /**
     * The bundle of the default locale, loaded on first use.
     */
    @NonNls
    private static ResourceBundle bundle;

    /**
     * The default Locale set by setDefaultLocale.
     */
    private static Locale defaultLocale;

    /**
     * Created on first use by getCollator for the default locale at that moment.
     */
    private static Collator collator;

    /**
     * Used to format a <code>Date</code> into a short <code>DateFormat</code>.
     */
    private DateFormat mediumDateFormat;

    /**
     * Used to format a <code>Date</code> into a short <code>TimeFormat</code>
     * (default: eg. 13:15).
     */
    private DateFormat mediumTimeFormat;

    /**
     * Used to format a time into a long <code>TimeFormat</code>.
     */
    private DateFormat longTimeFormat;
    /**
     * Used to format a <code>Date</code> with a short date and a short time.
     */
    private DateFormat mediumDateTimeFormat;

    private DateFormat mediumDateLongTimeFormat;

    private DateFormat longDateFormat;

    private DateFormat longDateTimeFormat;

    /**
     * Holds the date and time formats; each getter creates its format on the first call and
     * returns the same object afterwards.
     */
    private static final Messages instance = new Messages();//singleton

    /**
     * German and root bundles, loaded once when the class is initialized and used for variable
     * names in all languages. A missing bundle makes getBundle throw, so class initialization
     * fails.
     */
    private static final HashMap bundles;

    static {
        bundles = new HashMap(2);
        bundles.put(Locale.GERMAN, loadBundle(Locale.GERMAN));
        bundles.put(Locale.ROOT, loadBundle(Locale.ROOT));
    }

    /**
     * Locales found to have no bundle of their own. Entries are only added, never removed.
     */
    private static final Set unsupportedLocales = new HashSet();

    /**
     * Lowercased display name mapped to canonical variable name, built once by lookupVariableName.
     */
    private static HashMap variableNames;

    /**
     * When set, formatMessage and getVariableHelp try "prefix.key" before the plain key.
     */
    private static String keyPrefix;

    // keys that were not found in a bundle, mapped to the locales in which
    // they were missing
    private static HashMap missingKeys;

    static {
        missingKeys = new HashMap();
    }

    /* =========================== formatting =========================== */

    public static String getMessage(Language lang, @PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        // The canonical language has no bundle of its own and is read as the default language.
        if (lang == Language.CANONICAL_LANGUAGE)
            lang = Language.getDefaultLanguage();
        return formatMessage(loadBundle(lang.getLocale()), key, args);
    }

    /**
     * If the language isn't supported, only <code>null</code> is returned.
     */
    public static String getMessageIfAvailable(Language lang, @PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        if (lang == Language.CANONICAL_LANGUAGE)
            lang = Language.getDefaultLanguage();
        // Returns null instead of text from a parent bundle.
        if (!isLanguageSupported(lang))
            return null;
        return formatMessage(loadBundle(lang.getLocale()), key, args);
    }

    public static boolean hasMessage(Language lang, @PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key) {
        if (lang == Language.CANONICAL_LANGUAGE)
            lang = Language.getDefaultLanguage();
        // Short-circuits, so a key found only in a parent bundle of an unsupported language does
        // not count.
        return isLanguageSupported(lang) &&
                loadBundle(lang.getLocale()).containsKey(key);
    }

    /**
     * Whether this application supports displaying or otherwise working with
     * texts of this language.
     */
    public static boolean isLanguageSupported(Language language) {
        Locale locale = language.getLocale();
        if (unsupportedLocales.contains(locale)) {
            return false;
        } else if (Locale.ENGLISH.equals(locale)) {
            return true;
        } else {
            ResourceBundle bundle = loadBundle(locale);
            // getBundle still walks up to parent locales, so a different bundle locale means no
            // file exists for this one. Example: asking for de_CH returns the de bundle, so de_CH
            // is unsupported.
            if (!bundle.getLocale().equals(locale)) {//TODO right comparison?
                unsupportedLocales.add(locale);
                return false;
            } else {
                return true;
            }
        }
    }

    public static String getDefaultMessage(@PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        // Uses the locale from getDefaultLocale, which is Locale.US until setDefaultLocale is
        // called.
        return formatMessage(ensureBundleLoaded(), key, args);
    }

    /**
     * Like {@link #getDefaultMessage(String, Object...)}, followed by a colon.
     */
    public static String getLabel(@PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        return formatMessage(ensureBundleLoaded(), key, args) + ":";
    }

    /**
     * Synchronized so that concurrent first callers load the bundle only once. setDefaultLocale
     * clears it, so the next call reloads it.
     */
    private synchronized static ResourceBundle ensureBundleLoaded() {
        if (bundle == null) {
            // No fallback to the JVM default locale. A locale without its own file ends at the
            // base bundle.
            bundle = ResourceBundle.getBundle(INTL_MESSAGE_BUNDLE, getDefaultLocale(),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
        }
        return bundle;
    }

    /**
     * Adds the previously set {@link #keyPrefix} to the passed {@code key}.
     */
    public static String prefixKey(String key) {
        if (keyPrefix != null) {
            // Example: prefix "pro" and key "title" give "pro.title".
            return keyPrefix + "." + key;
        } else
            return key;
    }

    /**
     * Formats the String. The text can contain placeholders of the form
     * "{0}", "{1}", ..., which are replaced by the arguments. This is
     * implemented by the MessageFormat class. With a key prefix set, the
     * prefixed key is tried first.
     *
     * @param bundle the bundle to read the text from
     * @param key    Key of the text
     * @param args   Arguments, they are used to format the string
     * @return Ready formatted string, or "XX" followed by the key if the key is missing
     */
    public static String formatMessage(ResourceBundle bundle, @PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        // A null key is reported and gives "", never an exception.
        if (key != null) {
            String message = null;
            if (keyPrefix != null) {
                String prefixedKey = prefixKey(key);
                try {
                    message = bundle.getString(prefixedKey);
                } catch (MissingResourceException e) {
                    try {
                        // Retrying with the trimmed key lets a key like " title " find "title".
                        message = bundle.getString(prefixedKey.trim());
                    } catch (MissingResourceException e1) {
                        /* if this didn't work, we proceed with the plain key below */
                    }
                }
            }
            // Reached when no prefix is set or the prefixed key is absent.
            if (message == null) {
                try {
                    message = bundle.getString(key);
                } catch (MissingResourceException e) {
                    try {
                        message = bundle.getString(key.trim());
                    } catch (MissingResourceException e1) {
                        // Records the bundle locale for each missing key, for
                        // getMissingEntriesReport. Repeated misses collapse in the set.
                        synchronized (missingKeys) {
                            Set missingLocales;
                            if ((missingLocales = (Set) missingKeys.get(key)) == null) {
                                missingLocales = new HashSet();
                                missingKeys.put(key, missingLocales);
                            }
                            missingLocales.add(bundle.getLocale());
                        }
                        // Example: missing key "foo" gives "XXfoo".
                        return "XX" + key;
                    }
                }
            }
            // Without arguments the text is returned as stored and is not run through
            // MessageFormat, so "{0} files" stays "{0} files".
            if (args != null && args.length > 0) {
                try {
                    return MessageFormat.format(message, args);
                } catch (IllegalArgumentException e) {
                    ErrorDispatcher.notifyError("Invalid pattern for key \"" + key + "\": \"" + message + "\"", e,
                            false, null, Messages.class);
                    // A malformed pattern is reported and returned raw with the "XX" marker.
                    return "XX" + message;
                }
            } else {
                return message;
            }
        } else {
            ErrorDispatcher.notifyError("NULL key", new IllegalStateException(), false, null, Messages.class);
            return "";
        }
    }

    public static String getMissingEntriesReport() {
        // Null, not an empty report, when nothing is missing.
        if (missingKeys.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder("Missing intl-entries\n\n");
        for (Map.Entry<String, Set<Locale>> o : (Set<Map.Entry<String, Set<Locale>>>) missingKeys.entrySet()) {
            sb.append(o.getKey());
            sb.append(": ");
            Set<Locale> l = o.getValue();
            for (Locale locale : l) {
                // The root locale has an empty language code, so it is shown as "en". Example
                // line: "foo: de en ". Order follows the HashMap.
                sb.append(locale == Locale.ROOT ? "en" : locale.getLanguage());
                sb.append(" ");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /* =========================== setting the language =========================== */

    /**
     * Sets the default locale from language, country and variant (missing
     * parts are taken from the current default locale) and drops the loaded
     * bundle, so it is read again for the new locale.
     */
    public static synchronized void setDefaultLocale(String language, String country, String variant) {
        // The locale is built before Locale.setDefault because buildLocale fills missing parts
        // from the current JVM default. Example: ("de", null, null) with a JVM default of en_US
        // gives de_US.
        defaultLocale = buildLocale(language, country, variant);
        Locale.setDefault(defaultLocale);
        // Forces ensureBundleLoaded to read the bundle again for the new locale.
        bundle = null;
    }

    /**
     * No fallback to the JVM default locale; the lookup still walks to parent locales down to the
     * base bundle.
     */
    private static ResourceBundle loadBundle(Locale locale) {
        return ResourceBundle.getBundle(INTL_MESSAGE_BUNDLE, locale,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
    }

    /**
     * Based on <code>String</code> quantities of language, country and variant,
     * a <code>Locale</code> quantity is set.
     */
    private static Locale buildLocale(String language, String country, String variant) {
        // This local hides the field and reads the JVM default, not the value from
        // setDefaultLocale.
        Locale defaultLocale = Locale.getDefault();
        if (country == null || country.isEmpty()) {
            country = defaultLocale.getCountry();
        }
        if (language == null || language.isEmpty()) {
            language = defaultLocale.getLanguage();
        }
        if (variant == null || variant.isEmpty()) {
            variant = defaultLocale.getVariant();
        }
        return new Locale(language, country, variant);
    }

    public static Locale getDefaultLocale() {
        if (defaultLocale == null) {
            return Locale.US;
        } else {
            return defaultLocale;
        }
    }

    public static String toLowerCaseLocalized(String s) {
        if (s == null)
            return null;
        // Casing follows the application locale, not the JVM default. With Turkish, for example,
        // "I" lowercases to a dotless i.
        return s.toLowerCase(getDefaultLocale());
    }

    public static String toUpperCaseLocalized(String s) {
        if (s == null)
            return null;
        return s.toUpperCase(getDefaultLocale());
    }

    /**
     * Index of the first entry that is equal under the collator, or -1. A null string matches only
     * a null entry.
     */
    public static int indexOfEquivalent(String string, List options) {
        int i = 0;
        for (String s : (List<String>) options) {
            if (equalsCollated(string, s))
                return i;
            i++;
        }
        return -1;
    }

    public static boolean equalsCollated(String s, String other) {
        return collatedEquals(getCollator(), s, other);
    }

    public static boolean equalsInLanguage(Language languageCode, String string, String other) {
        return collatedEquals(Collator.getInstance(languageCode.getLocale()), string, other);
    }

    /**
     * Null equals only null. The collator is never called with null.
     */
    private static boolean collatedEquals(Collator coll, String string, String other) {
        if (string == null) {
            return (other == null);
        } else if (other != null) {
            return coll.equals(string, other);
        } else {
            return false;
        }
    }

    public static boolean equalsLocalized(String s, String other) {
        if (s == null) {
            return (other == null);
        } else if (other != null) {
            // Lowercased, uppercased and plain forms are compared in turn. Uppercasing turns "ß"
            // into "SS", so "straße" and "STRASSE" match.
            return (getCollator().equals(toLowerCaseLocalized(s), toLowerCaseLocalized(other)) ||
                    getCollator().equals(toUpperCaseLocalized(s), toUpperCaseLocalized(other)) ||
                    getCollator().equals(s, other));
        } else {
            return false;
        }
    }

    public static boolean startsWithLocalized(String s, String prefix) {
        // A null s gives false. A null prefix with a non-null s throws NullPointerException from
        // startsWith.
        return (s != null && (toLowerCaseLocalized(s).startsWith(toLowerCaseLocalized(prefix)) ||
                toUpperCaseLocalized(s).startsWith(toUpperCaseLocalized(prefix)) ||
                s.startsWith(prefix)));
    }

    /**
     * Fetches a short <code>DateFormat</code>, if it is not created yet.
     *
     * @return DateFormat
     */
    public static DateFormat getMediumDateFormat() {
        if (instance.mediumDateFormat == null) {
            // Built with SHORT style despite the field name.
            instance.mediumDateFormat = DateFormat.getDateInstance(
                    DateFormat.SHORT, getDefaultLocale());
        }
        return instance.mediumDateFormat;
    }

    public static DateFormat getLongDateFormat() {
        if (instance.longDateFormat == null) {
            instance.longDateFormat = DateFormat.getDateInstance(
                    DateFormat.LONG, getDefaultLocale());
        }
        return instance.longDateFormat;
    }


    public static DateFormat getLongDateTimeFormat() {
        if (instance.longDateTimeFormat == null) {
            instance.longDateTimeFormat = DateFormat.getDateTimeInstance(
                    DateFormat.LONG, DateFormat.SHORT, getDefaultLocale());
        }
        return instance.longDateTimeFormat;
    }

    /**
     * Synchronized so that only one Collator is created and shared.
     */
    public static synchronized Collator getCollator() {
        if (collator == null)
            collator = Collator.getInstance(getDefaultLocale());
        return collator;
    }

    /**
     * Fetches a long <code>TimeFormat</code>, if it is not yet created.
     *
     * @return TimeFormat
     */
    public static DateFormat getLongTimeFormat() {
        if (instance.longTimeFormat == null) {
            instance.longTimeFormat = DateFormat.getTimeInstance(DateFormat.LONG,
                    getDefaultLocale());
        }
        return instance.longTimeFormat;
    }

    /**
     * Fetches a short <code>TimeFormat</code> ( eg 15:33), if it is not yet
     * created.
     *
     * @return TimeFormat
     */
    public static DateFormat getMediumTimeFormat() {
        if (instance.mediumTimeFormat == null) {
            instance.mediumTimeFormat = DateFormat.getTimeInstance(
                    DateFormat.SHORT, getDefaultLocale());
        }
        return instance.mediumTimeFormat;
    }

    /**
     * Fetches a <code>DateFormat</code> with a short date and a short time,
     * if it is not created yet.
     *
     * @return DateFormat
     */
    public static DateFormat getMediumDateTimeFormat() {
        if (instance.mediumDateTimeFormat == null) {
            instance.mediumDateTimeFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT, getDefaultLocale());
        }
        return instance.mediumDateTimeFormat;
    }

    /**
     * a mixed Format - SHORT_DATE + LONG_TIME
     *
     * @return DateFormat
     */
    public static DateFormat getMediumDateLongTimeFormat() {
        if (instance.mediumDateLongTimeFormat == null) {
            instance.mediumDateLongTimeFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.LONG, getDefaultLocale());
        }
        return instance.mediumDateLongTimeFormat;
    }

    public static int compareLocalized(String a, String b) {
        return getCollator().compare(a, b);
    }

    public static int compareLowercased(String a, String b) {
        return compareLocalized(
                Messages.toLowerCaseLocalized(a),
                Messages.toLowerCaseLocalized(b));
    }

    /**
     * Throws for a null or blank name. The cache is built under the class lock.
     */
    private static synchronized String lookupVariableName(String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Argument must not be empty");
        }

        //check cache
        if (variableNames == null) {
            //generate cache
            HashMap variableNames = new HashMap();
            for (Locale locale : (Set<Locale>) bundles.keySet()) {
                final ResourceBundle b = (ResourceBundle) bundles.get(locale);
                for (String key : b.keySet()) {
                    if (key.startsWith("var.dd.")) {
                        // Display text is lowercased with the locale of its own bundle. Example:
                        // key "var.dd.x" with text "Foo" gives "foo" -> "x". A later bundle
                        // overwrites an equal display name.
                        variableNames.put(b.getString(key).toLowerCase(locale),
                                key.replaceFirst("var.dd.", ""));
                    }
                }
            }
            Messages.variableNames = variableNames;
        }

        // Map keys are lowercased, so the name must be lowercased already to match.
        String canonical = (String) variableNames.get(name);
        if (canonical == null || canonical.trim().isEmpty()) {
            // Unknown names are returned unchanged.
            return name;
        } else {
            return canonical;
        }
    }

    /**
     * Reverse lookup. Make sure you pass a variable name in canonical form.
     */
    public static String getVariableDisplayName(@NonNls String name) {
        return formatVariableName(name, false);
    }

    public static String formatVariableName(@NonNls String name, boolean addDollars) {
        ResourceBundle bundle = ensureBundleLoaded();
        String fallback = toLowerCaseLocalized(name);
        // The key uses the name as given; only the fallback is lowercased. Example: "x" with no
        // entry gives "x", or "$$x$$" with addDollars.
        String key = "var.dd." + name;
        //fall back to the lowercased name when not found
        String s;
        if (!bundle.containsKey(key)) {
            s = fallback;
        } else if ((s = bundle.getString(key)).trim().isEmpty()) {
            s = fallback;
        }
        return addDollars ? "$$" + s + "$$" : s;
    }

    /**
     * Lookup all known names for this variable. Always succeeds.
     *
     * @param key a variable specifier
     * @return a set of names.
     */
    public static Set getVariableNames(@NonNls String key) {
        return collectVariableNames(key, false);
    }

    /**
     * Lookup all known names for this variable. Always succeeds.
     *
     * @param key a variable specifier
     * @param bothDollars whether to add '$$' to both sides of the variable
     * @return a set of names.
     */
    public static Set collectVariableNames(@NonNls String key, boolean bothDollars) {
        // Always holds at least the lowercased key. Translations equal to it, or to each other,
        // collapse.
        Set s = new HashSet(bundles.size());
        String name = toLowerCaseLocalized(key);
        if (bothDollars) name = "$$" + name + "$$";
        s.add(name);
        String bundleKey = "var.dd." + key;
        // Only the German and root bundles are read, not the bundle of the current default locale.
        for (Locale lang : (Set<Locale>) bundles.keySet()) {
            final ResourceBundle bundle = (ResourceBundle) bundles.get(lang);
            if (bundle.containsKey(bundleKey)) {
                String langKey = bundle.getString(bundleKey);
                langKey = toLowerCaseLocalized(langKey);
                if (bothDollars) langKey = "$$" + langKey + "$$";
                s.add(langKey);
            }
        }
        return s;
    }

    public static String getVariableHelp(String key) {
        ResourceBundle bundle = ensureBundleLoaded();
        // Maps a display name back to its canonical name before building "var.help.". A blank key
        // throws.
        key = lookupVariableName(key);

        //ask if help-text exists
        key = "var.help." + key;
        String helpText = null;
        if (keyPrefix != null) {
            String prefixedKey = prefixKey(key);
            if (bundle.containsKey(prefixedKey)) {
                helpText = bundle.getString(prefixedKey);
            }
        }
        if (helpText == null && bundle.containsKey(key)) {
            helpText = bundle.getString(key);
        }
        // A blank help text is treated like a missing one.
        if (helpText == null || helpText.trim().isEmpty()) {
            return null;
        } else {
            return helpText;
        }
    }

    /**
     * Static, so it affects all later lookups. Null turns prefixing off.
     */
    public static void setKeyPrefix(String keyPrefix) {
        Messages.keyPrefix = keyPrefix;
    }

    /**
     * Expands a collection of variable names into the collection of all
     * names that might be tried, in all languages.
     *
     * @param tryThis variable names.
     * @return all known names of these variables
     */
    public static List expandVariableNames(List tryThis) {
        // A list, so names shared by several variables appear more than once. Order follows the
        // input.
        final ArrayList result = new ArrayList();
        for (Object aTryThis : tryThis) {
            String variable = (String) aTryThis;
            final Set substitution = getVariableNames(variable);
            result.addAll(substitution);
        }
        return result;
    }

    // ----- the same lookups and comparisons under the names their callers use

    public static String getString(@PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        return getDefaultMessage(key, args);
    }

    public static String get(@PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        return getDefaultMessage(key, args);
    }

    public static String getDBDefaultMessage(@PropertyKey(resourceBundle = INTL_MESSAGE_BUNDLE) String key, Object... args) {
        return getDefaultMessage(key, args);
    }

    public static int CompareLocalized(String a, String b) {
        return compareLocalized(a, b);
    }

    public static boolean equalStrings(String s, String other) {
        return equalsCollated(s, other);
    }

    public static boolean isEqual(String s, String other) {
        return equalsCollated(s, other);
    }

    public static boolean equalsInLanguage(String s, String other) {
        return equalsCollated(s, other);
    }

    public static boolean equalsIgnoreCaseLocalized(String s, String other) {
        return equalsLocalized(s, other);
    }
}
