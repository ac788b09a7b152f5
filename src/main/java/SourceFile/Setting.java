/*
 * Each subclass instance is one keyed setting whose values are held per evaluation in a
 * ResultParamCache, addressed by language and index. The flags internationalized and list pick
 * which get/set pair applies, and checkFlags throws IllegalStateException when the wrong pair is
 * called. Effective text is resolved in order: the evaluation's subject, the root subject, the
 * stored AppPreferences "dbparam" property when storedInDb is set, then the fallback provider.
 * Writes go through the cache, call writeChanges, and copy changed values into AppPreferences when
 * storedInDb is set. Display methods turn the per-language values into an HTML list or joined
 * text.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

public abstract class Setting {

    /**
     * Must be at most 10 characters. It is the only field equals and hashCode compare, and it is
     * part of every "dbparam" preference key.
     */
    public String key;

    public String label;

    public ParamType valueType;

    /**
     * Set by the constructor either to the given source or, when a literal value is passed, to a
     * FixedValueSource. Stays null when neither is given, and getSourceValue then returns null.
     */
    private Describable valueSource;

    /**
     * A null rule makes isVisible return false unless AppContext marks the setting as always
     * visible.
     */
    public FlagSource visibilityRule;

    /**
     * The last step of every text lookup, and the only one used for dynamic settings. The full
     * constructor sets it to FixedText(name) when no fallback is given; the no-argument
     * constructor leaves it unset.
     */
    private Labeler fallbackProvider;

    /**
     * Chooses, together with list, which accessor pair passes checkFlags.
     */
    public boolean internationalized;

    public boolean list;

    /**
     * Same as list: the setting holds one value per index.
     */
    public boolean multiValued;

    /**
     * When true, getLocalizedText skips all stored values and renders the fallback directly.
     */
    private boolean dynamic;

    /**
     * When true, writes are copied to AppPreferences, and getLocalizedText reads that property
     * when neither subject has text.
     */
    private boolean storedInDb;

    protected Setting() {
    }

    /**
     * A null key throws NullPointerException at the length check. Registration with DbParamGroup
     * is the last step, so a key rejected here is never registered.
     */
    protected Setting(@NonNls String key, String label, String name, Labeler fallback,
                      ParamType valueType,
                      String value, Describable valueSource,
                      FlagSource visibilityRule, boolean internationalized, boolean list, boolean dynamic,
                      boolean storedInDb) {
        // For example, an 11-character key throws, and a 10-character key is accepted.
        if (key.length() > 10) {
            throw new IllegalArgumentException("Key too long: " + key);
        }

        this.key = key;
        this.label = label;
        this.internationalized = internationalized;
        this.list = list;
        // Kept equal to list, so the two flags agree for every setting built here.
        this.multiValued = list;
        if (fallback != null) {
            fallbackProvider = fallback;
        }
        else {
            fallbackProvider = new FixedText(name);
        }
        this.valueType = valueType;
        // A non-null literal value takes precedence over the passed valueSource, which is then
        // dropped.
        if (value == null) {
            this.valueSource = valueSource;
        }
        else {
            this.valueSource = new FixedValueSource(this, value);
        }

        this.visibilityRule = visibilityRule;

        this.dynamic = dynamic;

        this.storedInDb = storedInDb;

        DbParamGroup.register(key);
    }

    /**
     * Runs the source's description through Stuff.format with true. Returns null instead when
     * there is no source.
     */
    public final String getSourceValue() {
        if (valueSource == null) {
            return null;
        }
        else {
            return Stuff.format(valueSource.describe(), true);
        }
    }

    /**
     * Throws when the flag's actual value differs from what the calling method expects. The method
     * and flag names are only used to build the message.
     */
    private static void checkFlags(boolean isOnThisSetting, boolean thisMethodExpects, @NonNls String flag, @NonNls String method) {
        if (isOnThisSetting != thisMethodExpects) {
            throw new IllegalStateException(method + ": " + flag + " should be " + thisMethodExpects + " but was " + isOnThisSetting);
        }
    }

    /**
     * Applies to internationalized=false and list=false.
     */
    protected String getValue2(Evaluation evaluation) {
        checkFlags(internationalized, false, "internationalized", "getValue(Evaluation)");
        checkFlags(list, false, "list", "getValue(Evaluation)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);

        return cachedParams.getText(Language.getDefaultLanguage(), 0);
    }

    /**
     * Writes index 0 in the default language through storeValue, which also copies the value to
     * the database preferences.
     */
    protected void setValue2(Evaluation evaluation, String value) {
        checkFlags(internationalized, false, "internationalized", "setValue(Evaluation)");
        checkFlags(list, false, "list", "setValue(Evaluation)");

        storeValue(evaluation, Language.getDefaultLanguage(), Integer.valueOf(0), value);
    }

    /**
     * Applies to internationalized=true and list=false.
     */
    protected String getValueInLanguage(Evaluation evaluation, Language language) {
        checkFlags(internationalized, true, "internationalized", "getValue(Evaluation,Language)");
        checkFlags(list, false, "list", "getValue(Evaluation,Language)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);
        return cachedParams.getText(language, 0);
    }

    protected void setValueInLanguage(Evaluation evaluation, Language language, String value) {
        checkFlags(internationalized, true, "internationalized", "setValue(Evaluation,Language)");
        checkFlags(list, false, "list", "setValue(Evaluation,Language)");

        storeValue(evaluation, language, Integer.valueOf(0), value);
    }

    /**
     * Applies to internationalized=false and list=true.
     */
    protected String getValueAt(Evaluation evaluation, int index) {
        checkFlags(internationalized, false, "internationalized", "getValue(Evaluation,int)");
        checkFlags(list, true, "list", "getValue(Evaluation,int)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);

        return cachedParams.getText(Language.getDefaultLanguage(), index);
    }

    protected void setValueAt(Evaluation evaluation, int index, String value) {
        checkFlags(internationalized, false, "internationalized", "setValue(Evaluation,int)");
        checkFlags(list, true, "list", "setValue(Evaluation,int)");

        storeValue(evaluation, Language.getDefaultLanguage(), Integer.valueOf(index), value);
    }

    /**
     * Applies to internationalized=true and list=true.
     */
    protected String getValueAtInLanguage(Evaluation evaluation, Language language, int index) {
        checkFlags(internationalized, true, "internationalized", "getValue(Evaluation,Language,int)");
        checkFlags(list, true, "list", "getValue(Evaluation,Language,int)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);
        return cachedParams.getText(language, index);
    }

    /**
     * The only setter that takes both a language and an index.
     */
    protected void setValueAtInLanguage(Evaluation evaluation, Language language, int index, String s) {
        checkFlags(internationalized, true, "internationalized", "setValue(Evaluation,Language,int)");
        checkFlags(list, true, "list", "setValue(Evaluation,Language,int)");

        storeValue(evaluation, language, Integer.valueOf(index), s);
    }

    /**
     * Returns the file stored in the cache at the given language and index. The flag checks report
     * the getValue signature in their messages.
     */
    protected File getFile(Evaluation evaluation, Language language, int index) {
        checkFlags(internationalized, true, "internationalized", "getValue(Evaluation,Language,int)");
        checkFlags(list, true, "list", "getValue(Evaluation,Language,int)");

        return ResultParamCache.forSetting(this, evaluation).getFile(language, index);
    }

    /**
     * Used by getFileForScope for internationalized settings that are not lists, always at index
     * 0.
     */
    private File getListFile(Evaluation evaluation, Language language) {
        checkFlags(internationalized, true, "internationalized", "getValue(Evaluation,Language)");
        checkFlags(list, false, "list", "getValue(Evaluation,Language)");

        return ResultParamCache.forSetting(this, evaluation).getFile(language, 0);
    }

    /**
     * Reads index 0 in the default language whatever index is passed.
     */
    private File getFileAtDefault(Evaluation evaluation, int index) {
        checkFlags(internationalized, false, "internationalized", "getValue(Evaluation,int)");
        checkFlags(list, true, "list", "getValue(Evaluation,int)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);
        return cachedParams.getFile(Language.getDefaultLanguage(), 0);
    }

    protected File getDefaultFile(Evaluation evaluation) {
        checkFlags(internationalized, false, "internationalized", "getValue(Evaluation)");
        checkFlags(list, false, "list", "getValue(Evaluation)");

        return ResultParamCache.forSetting(this, evaluation).getFile(Language.getDefaultLanguage(), 0);
    }

    /**
     * Returns the cache's writeChanges() result after the file, name and MIME type are written.
     */
    protected boolean setBinaryValue2(Evaluation evaluation, Language language, int index, File data, String name, String mime) {
        checkFlags(internationalized, true, "internationalized", "setBinaryValue(Evaluation,Language,int,File,String,String)");
        checkFlags(list, true, "list", "setBinaryValue(Evaluation,Language,int,File,String,String,String)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);
        cachedParams.setFile(language, index, data, name, mime);
        return cachedParams.writeChanges();
    }

    /**
     * Same as setBinaryValue2 for settings that are neither internationalized nor lists, writing
     * at index 0 in the default language.
     */
    protected boolean setBinaryValueDefault(Evaluation evaluation, File data, String name, String mime) {
        checkFlags(internationalized, false, "internationalized", "setBinaryValue(Evaluation,File,String,String)");
        checkFlags(list, false, "list", "setValue(Evaluation,File,String,String)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);
        cachedParams.setFile(Language.getDefaultLanguage(), 0, data, name, mime);
        return cachedParams.writeChanges();
    }

    /**
     * Returns the MIME type stored at the language and index, not the text value.
     */
    protected String getTextAt(Evaluation evaluation, Language language, int i) {
        checkFlags(internationalized, true, "internationalized", "getValue(Evaluation,Language,int)");
        checkFlags(list, true, "list", "getValue(Evaluation,Language,int)");

        return ResultParamCache.forSetting(this, evaluation).getMimeType(language, i);
    }

    /**
     * Reads the MIME type at index 0 in the default language whatever i is.
     */
    private String getTextAtDefault(Evaluation evaluation, int i) {
        checkFlags(internationalized, false, "internationalized", "getValue(Evaluation,int)");
        checkFlags(list, true, "list", "getValue(Evaluation,int)");

        return ResultParamCache.forSetting(this, evaluation).getMimeType(Language.getDefaultLanguage(), 0);
    }

    /**
     * Reads the MIME type at index 0 in the given language.
     */
    private String getTextInLanguage(Evaluation evaluation, Language language) {
        checkFlags(internationalized, true, "internationalized", "getValue(Evaluation,Language)");
        checkFlags(list, false, "list", "getValue(Evaluation,Language)");

        return ResultParamCache.forSetting(this, evaluation).getMimeType(language, 0);
    }

    /**
     * Reads the MIME type at index 0 in the default language.
     */
    protected String getDefaultText(Evaluation evaluation) {
        checkFlags(internationalized, false, "internationalized", "getValue(Evaluation)");
        checkFlags(list, false, "list", "getValue(Evaluation)");

        return ResultParamCache.forSetting(this, evaluation).getMimeType(Language.getDefaultLanguage(), 0);
    }

    /**
     * Two settings are equal when they have the same runtime class and key; the label and flags
     * are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Setting setting = (Setting) o;

        if (key != null ? !key.equals(setting.key) : setting.key != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the key only, matching equals.
     */
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Only the internationalized flag is checked, so list settings are accepted too. The result is
     * the full lookup of getLocalizedText in the default language.
     */
    public String getDefault2(Evaluation evaluation) {
        checkFlags(internationalized, false, "internationalized", "getDefault(Evaluation)");
        return getLocalizedText(evaluation, Language.getDefaultLanguage());
    }

    /**
     * @param evaluation the Evaluation to scope this
     * @return the subject-dependent for this runtime if it is available, otherwise the fallback
     */
    public final String getLocalizedText(Evaluation evaluation, Language language1) {
        if (language1.equals(Language.CANONICAL_LANGUAGE)) {
            language1 = Language.getDefaultLanguage();
        }

        // For dynamic settings, stored values and preferences are skipped entirely.
        if (dynamic) {
            return getRawText(evaluation, language1);
        }

        String localized = null;
        // A value for the evaluation's own subject wins. It is only read when the cache holds an
        // entry for that subject, and a null evaluation skips this step.
        if (evaluation != null && hasValueFor(evaluation.getSubject())) {
            localized = (String) getValues(evaluation.getSubject()).get(language1);
        }

        // An empty string counts as missing here, so the root subject can fill in for a blank
        // value.
        if (Stuff.isEmpty(localized)) {
            // 2. Try coordinator subject
            if (hasValueFor(Subject.getRoot())) {
                localized = (String) getValues(Subject.getRoot()).get(language1);
            }
        }

        if (storedInDb) {
            if (Stuff.isEmpty(localized)) {
                // Always reads index 0. For example, with the two-letter code "de" and key "abc"
                // the property is "dbparam.de.abc.0".
                final String spKey = "dbparam." + language1.getTwoLetterCode() + "." + key + ".0";
                localized = AppPreferences.getProperty(spKey);
            }
        }

        // Empty preference values also fall through to the provider.
        if (Stuff.isEmpty(localized)) {
            localized = fallbackProvider.render(evaluation, language1);
        }

        return Stuff.normalize(localized);
    }

    /**
     * @param evaluation the Evaluation to scope this
     * @return the subject-dependent file if it is available, otherwise the coordinator's
     */
    public final File getLocalizedFile(Evaluation evaluation, Language language) {
        File file = null;
        if (evaluation != null && hasValueFor(evaluation.getSubject())) {
            file = getFileForScope(evaluation.getSubject(), language);
        }

        if (file == null) {
            // 2. Try coordinator subject
            if (hasValueFor(Subject.getRoot())) {
                file = getFileForScope(Subject.getRoot(), language);
            }
        }

        return file;
    }

    /**
     * Follows the same two-subject order as getLocalizedFile, but returns the stored MIME type at
     * index 0. Only null moves the lookup on, so an empty string is returned as it is.
     */
    public final String getTextOrNull(Evaluation evaluation, Language language) {
        String localized = null;
        if (evaluation != null && hasValueFor(evaluation.getSubject())) {
            localized = getTextForScope(evaluation.getSubject(), language);
        }

        if (localized == null) {
            // 2. Try coordinator subject
            if (hasValueFor(Subject.getRoot())) {
                localized = getTextForScope(Subject.getRoot(), language);
            }
        }

        return localized;
    }

    /**
     * Uses only the fallback provider and ignores every stored value; the evaluation may be null.
     */
    public final String getRawText(Evaluation evaluation, Language language1) {
        return Stuff.normalize(fallbackProvider.render(evaluation, language1));
    }

    /**
     * @return the coordinator's value in the default language, otherwise the built-in default
     */
    public final String getBuiltinDefault() {
        checkFlags(internationalized, false, "internationalized", "getCoordOrBuiltinDefault");
        checkFlags(list, false, "list", "getCoordOrBuiltinDefault");

        return getBuiltinText(Language.getDefaultLanguage());
    }

    /**
     * Uses the root subject's stored value when it is not empty, otherwise the fallback rendered
     * without an evaluation. A value taken from the root subject is not normalized.
     */
    public final String getBuiltinText(Language language) {
        String localized = null;

        if (hasValueFor(Subject.getRoot())) {
            localized = (String) getValues(Subject.getRoot()).get(language);
        }

        if (Stuff.isEmpty(localized)) {
            // 2. Try built-in
            localized = getRawText(null, language);
        }

        return localized;
    }

    /**
     * Returns the subject's per-language texts at index 0, using the accessor for list or non-list
     * settings so that checkFlags passes.
     */
    public final Map getValues(final Subject coord) {
        if (list) {
            return getStringValuesAt(coord.getPublishedSpecial(), 0);
        }
        else {
            return getStringValues2(coord.getPublishedSpecial());
        }
    }

    /**
     * Chooses, from the two flags, the accessor whose checkFlags call will pass, always at index
     * 0. This lets callers read a file without knowing the flag combination.
     */
    private File getFileForScope(final Subject coord, final Language language) {
        if (internationalized) {
            if (list) {
                return getFile(coord.getPublishedSpecial(), language, 0);
            }
            else {
                return getListFile(coord.getPublishedSpecial(), language);
            }
        }
        else {
            if (list) {
                return getFileAtDefault(coord.getPublishedSpecial(), 0);
            }
            else {
                return getDefaultFile(coord.getPublishedSpecial());
            }
        }
    }

    /**
     * Same dispatch as getFileForScope, but returns the stored MIME types.
     */
    private String getTextForScope(final Subject coord, final Language language) {
        if (internationalized) {
            if (list) {
                return getTextAt(coord.getPublishedSpecial(), language, 0);
            }
            else {
                return getTextInLanguage(coord.getPublishedSpecial(), language);
            }
        }
        else {
            if (list) {
                return getTextAtDefault(coord.getPublishedSpecial(), 0);
            }
            else {
                return getDefaultText(coord.getPublishedSpecial());
            }
        }
    }

    /**
     * Writes m at index 0 of the root subject whatever i is.
     */
    public final void setValues(int i, Map m) {
        setValuesForScope(Subject.getRoot(), 0, m);
    }

    public final void setValuesForScope(final Subject coord, final int i, final Map m) {
        setValuesForEvaluation(coord.getPublishedSpecial(), i, m);
    }

    /**
     * Asks the cache whether an entry exists for this setting and the subject's evaluation,
     * without creating one.
     */
    public final boolean hasValueFor(Subject coord) {
        return ResultParamCache.exists(this, coord.getPublishedSpecial());
    }

    /**
     * @return whether this setting is available; true unless overridden by a subclass
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * The old text is read before the new one is set, so the comparison sees the prior value. The
     * cache is saved first, and the preference is written only when the text changed under
     * collated comparison. The preference key includes the index.
     */
    private void storeValue(Evaluation cont, Language language, Integer index, String value) {
        ResultParamCache param = ResultParamCache.forSetting(this, cont);
        String oldVal = param.getText(language, index.intValue());
        param.setText(language, index.intValue(), value);

        param.writeChanges();
        // mirror changed values into the db parameters
        if (storedInDb && !Messages.equalsCollated(oldVal, value)) {
            final String spKey = "dbparam." + language.getTwoLetterCode() + "." + key + "." + index;
            AppPreferences.set(spKey, value);
        }
    }

    /**
     * A non-null map writes each language's text at index i. A null map clears index i in every
     * language the cache holds. Both cases end with one writeChanges call.
     */
    public final void setValuesForEvaluation(final Evaluation cont, final int i, final Map m) {
        ResultParamCache cachedParams = ResultParamCache.forSetting(this, cont);
        if (m != null) {
            for (java.util.Map.Entry entry : (Set<java.util.Map.Entry>) m.entrySet()) {
                final Language key1 = (Language) entry.getKey();
                String oldVal = (String) entry.getValue();

                // This replaces the map value read just above, so oldVal is the cache's previous
                // text, which is then compared with the new one.
                oldVal = cachedParams.getText(key1, i);
                cachedParams.setText(key1, i, (String) m.get(key1));

                // Changed values are set without an immediate save. One AppPreferences.save follows the
                // loop whenever storedInDb is set, even if nothing changed.
                if (storedInDb && !Messages.equalsCollated(oldVal, (String) entry.getValue())) {
                    final String spKey = "dbparam." + key1.getTwoLetterCode() + "." + key + "." + i;
                    AppPreferences.setProperty(spKey, (String) entry.getValue(), false);
                }
            }
            if (storedInDb) {
                AppPreferences.save();
            }
        }
        else {
            // The cache's language set is copied before it is iterated, so clearing texts cannot
            // disturb the loop. Cleared values are not copied to AppPreferences.
            for (Language language : new HashSet<Language>(cachedParams.getLanguages())) {
                cachedParams.setText(language, i, null);
            }
        }
        cachedParams.writeChanges();
    }

    /**
     * Only for non-list settings; returns the per-language texts at index 0.
     */
    public Map getStringValues2(Evaluation evaluation) {
        checkFlags(list, false, "list", "getStringValues(Evaluation)");
        return ResultParamCache.forSetting(this, evaluation).getTexts(0);
    }

    /**
     * Only for list settings. Returns the per-language texts at index i, and the error message
     * names getStringValues.
     */
    public final Map getStringValuesAt(Evaluation evaluation, int i) {
        checkFlags(list, true, "list", "getStringValues(Evaluation)");
        return ResultParamCache.forSetting(this, evaluation).getTexts(i);
    }

    /**
     * AppContext's always-visible rule takes precedence over the visibility rule.
     */
    public final boolean isVisible(Evaluation evaluation) {
        if (AppContext.isAlwaysVisible(this)) {
            return true;
        }

        if (visibilityRule == null) {
            return false;
        }

        return visibilityRule.isVisibleFor(evaluation);
    }

    public final boolean isHidden(Evaluation evaluation) {
        return !isVisible(evaluation);
    }

    /**
     * Languages that have a text at index 0 in this evaluation's cache.
     */
    public final Set getLanguages(Evaluation evaluation) {
        return ResultParamCache.forSetting(this, evaluation).getTexts(0).keySet();
    }

    public final String getText(Evaluation evaluation) {
        return getDisplayText(evaluation, false);
    }

    /**
     * Internationalized settings list every language that has a stored text when
     * QUESTIONNAIRE_I18N is enabled, and otherwise only the default language, which may have no
     * text. Languages are sorted, so Language must be Comparable. HTML output is a ul list with a
     * placeholder for missing or blank text; plain output is Stuff.join of the languages and
     * values. Other settings return the default-language text, which may be null.
     */
    public final String getDisplayText(Evaluation evaluation, boolean isHtml) {
        Set langs;

        if (internationalized) {
            if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
                langs = getLanguages(evaluation);
            }
            else {
                langs = Collections.singleton(Language.getDefaultLanguage());
            }

            List add = new ArrayList();
            for (Object s : langs) {
                add.add(s);
            }
            Collections.sort(add);

            Map span = list ? getStringValuesAt(evaluation, 0) : getStringValues2(evaluation);

            if (isHtml) {
                StringBuilder sb = new StringBuilder("<ul>");

                for (Language language : (List<Language>) add) {
                    appendListItem(sb, language, (String) span.get(language));
                }
                sb.append("</ul>");
                return sb.toString();
            }
            else {
                List values = new ArrayList();
                for (Language language : (List<Language>) add) {
                    values.add(span.get(language));
                }

                return Stuff.join(add, values,
                        Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N));
            }
        }
        else {
            Map span = list ? getStringValuesAt(evaluation, 0) : getStringValues2(evaluation);
            return (String) span.get(Language.getDefaultLanguage());
        }
    }

    /**
     * Lists the fallback rendering per language, not stored values, and only for languages
     * Messages supports. Non-internationalized settings return the default-language fallback text
     * directly.
     */
    public final String getHtmlText(Evaluation evaluation, boolean preloadDB) {
        if (internationalized) {
            Set langs;
            if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
                langs = getLanguages(evaluation);
            }
            else {
                langs = Collections.singleton(Language.getDefaultLanguage());
            }

            List add = new ArrayList();
            for (final Object lang1 : langs) {
                Language lang = (Language) lang1;

                if (Messages.isLanguageSupported(lang)) {
                    add.add(lang);
                }
            }
            Collections.sort(add);

            StringBuilder sb = new StringBuilder("<ul>");

            for (Language language : (List<Language>) add) {
                appendListItem(sb, language, getRawText(evaluation, language));
            }
            sb.append("</ul>");
            return sb.toString();
        }
        else {
            return getRawText(evaluation, Language.getDefaultLanguage());
        }
    }

    /**
     * Builds one ValueEntry per listed language, holding the resolved text and file. extra is
     * filled from getTextOrNull only when a file was found. A language listed twice keeps a single
     * map entry.
     */
    public final HashMap getValueDetails(Evaluation evaluation, List langs) {
        final HashMap map = new HashMap();

        for (Object lang1 : langs) {
            final Language lang = (Language) lang1;

            ValueEntry e = new ValueEntry();
            e.value = getLocalizedText(evaluation, lang);

            e.file = getLocalizedFile(evaluation, lang);
            if (e.file != null) {
                e.extra = getTextOrNull(evaluation, lang);
            }
            map.put(lang, e);
        }
        return map;
    }

    /**
     * The language name and a line break are prefixed only when QUESTIONNAIRE_I18N is enabled.
     * Null text gets the localized not-set placeholder, whitespace-only text gets the empty
     * placeholder, and any other text has its newlines turned into br tags.
     */
    private static void appendListItem(StringBuilder sb, Language language, String raw) {
        sb.append("<li>");
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            sb.append(language.toString());
            sb.append(":");
            sb.append("<br/>");
        }
        {
            if (raw == null) {
                sb.append(FormatHelper.localize("&lt;nicht gesetzt&gt:"));
            }
            else if (raw.trim().isEmpty()) {
                sb.append(FormatHelper.localize("&lt;leer&gt;"));
            }
            else {
                sb.append(raw.replaceAll("\n", "<br/>"));
            }
        }
        sb.append("</li>");

    }

    /**
     * Displays the values held in the subject's published evaluation.
     */
    public final String getTextFor(Subject subject, boolean isHtml) {
        return getDisplayText(subject.getPublishedSpecial(), isHtml);
    }

    /**
     * Only for list settings; returns the cache's highest index.
     */
    public final int getMaxIndex2(Evaluation evaluation) {
        checkFlags(list, true, "list", "getMaxIndex(Evaluation)");
        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);
        return cachedParams.getMaxIndex();
    }

    protected String getValueAndRelease(Evaluation evaluation) {
        checkFlags(internationalized, false, "internationalized", "getValue(Evaluation)");
        checkFlags(list, false, "list", "getValue(Evaluation)");

        ResultParamCache cachedParams = ResultParamCache.forSetting(this, evaluation);
        // The default-language text at index 0 is read before dispose is called on the same
        // cache object.
        String value = cachedParams.getText(Language.getDefaultLanguage(), 0);
        // The cache object must not be used after this call, which is why the value is taken
        // first.
        cachedParams.dispose();

        return value;
    }

    public final String getLabel() {
        return label;
    }

    public final ParamType getValueType() {
        return valueType;
    }

    public final boolean isInternationalized() {
        return internationalized;
    }

    /**
     * A setting that is hidden for the evaluation is disabled for it.
     */
    public final boolean isDisabledFor(Evaluation evaluation) {
        return !isVisible(evaluation);
    }

    /**
     * The coordinator's value in the default language, otherwise the built-in default.
     */
    public final String getStoredValue() {
        return getBuiltinDefault();
    }

    public final int getMaxIndex(Evaluation evaluation) {
        return getMaxIndex2(evaluation);
    }

    /**
     * List settings count their indexes, any other setting holds one value.
     */
    public final int getValueCount(Evaluation evaluation) {
        return list ? getMaxIndex2(evaluation) + 1 : 1;
    }

    /**
     * The value of the setting, at index 0 for list settings, in the default language if it is
     * internationalized.
     */
    public final String getSingleValue(Evaluation evaluation) {
        if (internationalized) {
            return list ? getValueAtInLanguage(evaluation, Language.getDefaultLanguage(), 0)
                    : getValueInLanguage(evaluation, Language.getDefaultLanguage());
        }
        return list ? getValueAt(evaluation, 0) : getValue2(evaluation);
    }

    /**
     * Writes the value at the index for list settings, otherwise the single value. Internationalized
     * settings are written in the default language.
     */
    public final void setValue(Evaluation evaluation, int index, String value) {
        if (internationalized) {
            if (list) {
                setValueAtInLanguage(evaluation, Language.getDefaultLanguage(), index, value);
            } else {
                setValueInLanguage(evaluation, Language.getDefaultLanguage(), value);
            }
        } else if (list) {
            setValueAt(evaluation, index, value);
        } else {
            setValue2(evaluation, value);
        }
    }

    /**
     * The help text shown with the setting.
     */
    public final String getDescription() {
        return getSourceValue();
    }

    public final String getTooltip() {
        return getDescription();
    }
}
