package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * A group of settings whose values are stored as key-value pairs in the resultparam table.
 * <br><br>
 * Keys must be unique across all instances of DbParamGroup.
 */
public abstract class DbParamGroup implements ShortTitled
{
    private static final Logger LOGGER = Logger.getLogger(DbParamGroup.class);

    // settings of all groups by key
    private static HashMap settingsByKey = new HashMap();
    private static HashSet registeredKeys = new HashSet();

    /**
     * Registers every setting of the new group in the shared key map. Any key already present
     * throws, and that includes constructing a second instance of the same subclass, so each
     * subclass may be created only once. getSettings runs here before subclass instance fields are
     * initialized, so it must not rely on them.
     */
    protected DbParamGroup()
    {
        for (Setting setting: getSettings())
        {
            String key = setting.key;
            if (settingsByKey.containsKey(key))
            {
                throw new RuntimeException("programming error: non-unique key " + key + ". class=" + getClass().getName());
            }
            settingsByKey.put(key, setting);
        }
    }

    /**
     * Kopiert alle Resultparameter infrage kommender Settings der angegebenen
     * Gruppe aus einer Eval in eine Andere.
     *
     * @param that     die Gruppe, dessen Einstellungen kopiert werden sollen
     * @param from     Von, wo?
     * @param to       Nach, wohin?
     * @param progress Progress
     * @param from_i_c i0
     * @param to_i_c   cnt
     * @param maxpc    max%
     * @param old_pc   oldpc%
     * @param featBase Text, der an den Progress weitergereicht wird
     */
    public static void copyValues(DbParamGroup that,
                                  Evaluation from,
                                  Evaluation to,
                                  int from_i_c,
                                  int to_i_c,
                                  double old_pc,
                                  double maxpc,
                                  ImportProgressListener progress,
                                  String featBase)
    {
        // Kopiere
        Setting[] settings = that.getSettings();
        // Progress is reported as from_i_c + i out of to_i_c before each setting. Settings with no
        // source values are skipped and leave the destination untouched.
        for (int i = 0; i < settings.length; i++)
        {
            Setting dbparam = settings[i];
            progress.fireProgress(from_i_c + i, to_i_c, old_pc, maxpc, featBase, "Kopiere \"" + dbparam.label + "\"");
            if (ResultParamCache.exists(dbparam, from))
            {
                ResultParamCache src = ResultParamCache.of(dbparam, from);
                ResultParamCache dst = ResultParamCache.of(dbparam, to);

                for (Object langObj : src.getLanguages())
                {
                    Language l = (Language) langObj;
                    // For each language separately, j runs from 0 up to the current number of
                    // source indexes.
                    for (int j = 0; ; j++)
                    {
                        // the source is loaded before every size check
                        src.load();
                        if (j >= src.getAllIndexes().size())
                        {
                            break;
                        }
                        dst.setText(l, j, src.getText(l, j));
                    }
                }
                dst.writeChanges();
            }
        }
    }

    /**
     * Entfernt fuer alle Settings, welche diese Gruppe an Parametern enthält, den hinterlegten
     * Wert an <code>idx</code>. Der Wert mit dem höchsten Index wird an <code>idx</code> verschoben.
     *
     * @param e   die Eval der Wahl
     * @param idx der Index des zu löschenden Elements
     */
    public final void deleteIndex(Evaluation e, int idx)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Entering deleteIndex: " + getShortTitle() + " " + e.getName() + " idx: " + idx);
        }

        Setting[] settings = getSettings();
        if (settings.length == 0)
        {
            return;
        }
        // writeChanges is called on every cache before the transaction opens.
        for (Setting setting : settings)
        {
            ResultParamCache.of(setting, e).writeChanges();
        }

        Database db = Initializer.getDbmsHolder();
        Connection cx = null;
        SQLException failure = null;
        try
        {
            cx = db.getTransactionConnection2(DbParamGroup.class);

            // Löschen und Nachziehen
            replaceIndex(cx, e.getId().intValue(), idx);

            cx.commit();

            // Caches invalidieren
            for (Setting setting : settings)
            {
                ResultParamCache.of(setting, e).dispose();
            }
        }
        catch (SQLException s)
        {
            failure = s;
        }
        finally
        {
            // Runs on every path; failure stays null when the commit went through.
            db.rollbackTransactionConnection(cx, failure);
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Leaving deleteIndex: " + getShortTitle() + " " + e.getName() + " idx: " + idx);
        }
    }

    /**
     * Replaces a value by the one with the highest index and deletes the
     * highest-indexed one.
     *
     * @param cx    a connection the statement is executed in
     * @param eid   the evaluation ID to process.
     * @param index the index to replace.
     * @throws SQLException
     */
    public final void replaceIndex(Connection cx, int eid, int index) throws SQLException
    {
        // Settings must not be empty. With none, the placeholder list is empty and setLength(-1)
        // throws, which is why deleteIndex returns early in that case. The caller owns the
        // transaction and nothing is committed here.
        Setting[] settings = getSettings();

        // Qualifizierte KEYREPS herstellen
        StringBuilder b = new StringBuilder();
        for (Setting setting : settings)
        {
            b.append("?,");
        }
        b.setLength(b.length() - 1);

        // Letzen Index bestimmen
        PreparedStatement rs = cx.prepareStatement(
                "SELECT MAX(idx) FROM resultparam WHERE keyrep IN (" +
                        b.toString() +
                        ") AND evalid=?");
        PreparedStatement del = null;
        PreparedStatement copy = null;
        try
        {
            int i = 1;
            for (Setting setting : settings)
            {
                rs.setString(i++, setting.key);
            }
            rs.setInt(i, eid);
            ResultSet frs = rs.executeQuery();

            // Letzten verwenden
            if (frs.next())
            {
                int max_idx = frs.getInt(1);

                // Betroffene Spalte löschen
                del = cx.prepareStatement(
                        "DELETE FROM resultparam WHERE keyrep IN (" +
                                b.toString() +
                                ") AND evalid=? AND idx=?");
                i = 1;
                for (Setting setting : settings)
                {
                    del.setString(i++, setting.key);
                }
                del.setInt(i++, eid);
                del.setInt(i, index);
                del.executeUpdate();

                // Entstandene Lücken füllen
                copy =
                        cx.prepareStatement(
                                "UPDATE resultparam SET idx=? WHERE " +
                                        "keyrep IN (" + b.toString() + ") AND " +
                                        "evalid=? AND idx=?");
                i = 1;
                copy.setInt(i++, index);
                for (Setting setting : settings)
                {
                    copy.setString(i++, setting.key);
                }
                copy.setInt(i++, eid);
                copy.setInt(i, max_idx);
                copy.executeUpdate();
            }
        }
        finally
        {
            if (copy != null)
            {
                copy.close();
            }
            if (del != null)
            {
                del.close();
            }
            rs.close();
        }
    }

    /**
     * Inserts the current values of all parameters in this group to the DB at a new index.
     *
     * @param pp         the setting whose highest index determines the new index
     * @param evaluation the evaluation
     * @param langs      a list of languages that are used in this export. These are inserted for
     *                   internationalized settings.
     * @return <code>null</code> or the index of the created value.
     */
    public final Integer insertValue(Setting pp, Evaluation evaluation, List langs)
    {
        Language defLang = Language.getDefaultLanguage();
        // Without any languages, only the default language is written.
        if (langs == null || langs.isEmpty())
        {
            langs = Collections.singletonList(defLang);
        }
        HashMap values = new HashMap();
        for (Setting k : getSettings())
        {
            // values[settingIndex, languageIndex]
            values.put(k, k.getValueDetails(evaluation, langs));
        }

        Database db = Initializer.getDbmsHolder();
        Integer idx = null;
        PreparedStatement st = null;
        Connection cx = null;
        SQLException failure = null;
        try
        {
            // Letzten Index der Ergebnisparameter bestimmen
            cx = db.getTransactionConnection2(DbParamGroup.class);
            st = cx.prepareStatement(
                    "SELECT COUNT(idx), MAX(idx) FROM resultparam WHERE keyrep=? AND evalid=?");
            st.setString(1, pp.key);
            st.setInt(2, evaluation.getId());
            ResultSet rs = st.executeQuery();
            if (rs.next())
            {
                // COUNT separates "no rows" from a maximum of 0, since a NULL MAX also reads as 0.
                // Example: pp at indexes 0, 1 and 3 gives 4, and no rows gives 0. Only pp's
                // indexes count, not those of the other settings in the group.
                int cnt = rs.getInt(1);
                if (cnt > 0)
                {
                    idx = rs.getInt(2) + 1;
                }
                else
                {
                    idx = 0;
                }

                // add value at LAST + 1
                st.close();
                st = cx.prepareStatement(
                        "INSERT INTO resultparam " +
                                "(evalid,idx,keyrep,value,binaryvalue,mimetype,lang) " +
                                "VALUES (?,?,?,?," +
                                "?,?,?)");
                st.setInt(1, evaluation.getId());
                st.setInt(2, idx);
                // One statement serves every row. Parameter 3 is set per setting and 4 to 7 per
                // language, with 5 and 6 set each time so no file from an earlier row carries
                // over. Non-internationalized settings get a single row in the default language.
                for (Setting k : getSettings())
                {
                    st.setString(3, k.key);
                    List allLangs = k.internationalized ? langs : (List) Collections.singletonList(defLang);

                    for (Object langObj : allLangs)
                    {
                        Language lang = (Language) langObj;
                        // The value map of k must hold an entry for every language written,
                        // otherwise entry.value throws NullPointerException.
                        ValueEntry entry = (ValueEntry) ((Map) values.get(k)).get(lang);
                        st.setString(4, entry.value);
                        FileInputStream fis = null;
                        try
                        {
                            if (entry.file != null)
                            {
                                fis = new FileInputStream(entry.file);
                                st.setBinaryStream(5, fis, (int) entry.file.length());
                                st.setString(6, entry.extra);
                            }
                            else
                            {
                                st.setNull(5, Types.BINARY);
                                st.setNull(6, Types.VARCHAR);
                            }
                            st.setString(7, lang.getTwoLetterCode());
                            st.executeUpdate();
                        }
                        finally
                        {
                            closeQuietly(fis);
                        }
                    }
                }
                cx.commit();

                // Invalidate caches
                for (Setting k : getSettings())
                {
                    ResultParamCache.of(k, evaluation).dispose();
                }
            }
        }
        catch (SQLException s)
        {
            // Returns null; the finally block still runs with the failure.
            failure = s;
            return null;
        }
        catch (FileNotFoundException s)
        {
            // A missing file triggers an explicit rollback, and failure is set only when that
            // rollback itself fails. No row inserted so far is committed, since the commit comes
            // after all inserts.
            try
            {
                cx.rollback();
            }
            catch (SQLException e)
            {
                failure = e;
            }
            LOGGER.error("", s);
            return null;
        }
        finally
        {
            Database.closeStatements(st);
            db.rollbackTransactionConnection(cx, failure);
        }

        return idx;
    }

    private static void closeQuietly(FileInputStream fis)
    {
        if (fis != null)
        {
            try
            {
                fis.close();
            }
            catch (IOException e)
            {
                LOGGER.warn("", e);
            }
        }
    }

    public abstract Setting[] getSettings();

    /**
     * Should only be used for some symetrical boolean flags ("ja"=true).
     * Flags are named and handled like settings!
     * <p>
     * If <code>key</code> is not registered, a warning is written to log, but
     * <code>false</code> is returned.
     *
     * @param key the key to use for lookup.
     * @param e   the evaluation.
     * @return <code>true</code> if the value of the given key is "ja".
     */
    @Deprecated
    public final boolean getResultFlag(String key, Evaluation e)
    {
        // The lookup spans the keys of all groups, not only this one. Only the exact,
        // case-sensitive "ja" yields true, and an unknown key logs a warning and yields false.
        Setting setting = (Setting) settingsByKey.get(key);
        String s;
        if (setting != null)
        {
            s = setting.getValue2(e);
        }
        else
        {
            LOGGER.warn("Programming error: resultParam(" + key + "," + e.getName() +
                    ") called, but that key was not declared. Continuing with empty string.");
            s = "";
        }
        return "ja".equals(s);
    }

    /**
     * Utility method to toggle type of container.
     *
     * @param col the collection
     * @return an array which contains all elements from <code>col</code>.
     */
    public static Setting[] toSettingArray(List col)
    {
        // Every element must be a Setting or the cast throws ClassCastException. An empty list
        // gives an empty array.
        Setting[] res = new Setting[col.size()];
        for (int i = 0; i < col.size(); i++)
        {
            res[i] = (Setting) col.get(i);
        }
        return res;
    }

    public abstract String getLongTitle();

    /**
     * The settings whose (translatable) texts matter for this evaluation; by default all settings
     * of the group.
     */
    public Set getSupportedLanguages(Evaluation evaluation)
    {
        Set result = new HashSet();
        Collections.addAll(result, getSettings());
        return result;
    }

    /**
     * Registers this key.
     *
     * @param key the key for which a DbParamSetting might be present.
     * @throws IllegalStateException if this key was already registered
     * @see #checkRegistrations()
     */
    public static void register(String key)
    {
        // Only fills registeredKeys; whether some group declares the key is checked later by
        // checkRegistrations.
        if (registeredKeys.contains(key))
        {
            throw new IllegalStateException("already defined: " + key);
        }
        registeredKeys.add(key);
    }

    /** The title views and dialogs show for the group: its long title. */
    public String getName()
    {
        return getLongTitle();
    }

    public String getDisplayName()
    {
        return getLongTitle();
    }

    /** The settings of the group. */
    public final Setting[] getValues()
    {
        return getSettings();
    }

    /** The group as named in lists of settings. */
    public String getLabel()
    {
        return getLongTitle();
    }

    /** Identifies the group among the groups (one instance per class). */
    public String getKey()
    {
        return getClass().getSimpleName();
    }

    public String getId()
    {
        return getKey();
    }

    /**
     * Groups that construct their single instance when their class is loaded.
     */
    private static final Class[] GROUPS = {
        PaperSurveySettings.class, CoverPageSettings.class, GeneralResultSettings.class, KlausFreeFieldGroup.class,
        EvalSettingsGroup.class, PortalProfileSettings.class, DefaultSetting.class, PortalDetailSettings.class,
        OnlineSurveySettings.class, CorrectionSettings.class, PrintParameters.class, KlausPermutationGroup.class };

    /**
     * Loads every group, so that all settings are declared, then checks the registered keys
     * against them. Called once the main window is built.
     */
    public static void initialize()
    {
        for (Class group : GROUPS)
        {
            try
            {
                Class.forName(group.getName(), true, group.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                LOGGER.error("could not load " + group.getName(), e);
            }
        }
        checkRegistrations();
    }

    /**
     * used to check whether all known keys are also declared in some DbParamGroup's.
     */
    public static void checkRegistrations()
    {
        // Only logs and never throws. This is meaningful only once all groups have been
        // constructed, because their constructors fill settingsByKey.
        for (Iterator iterator = registeredKeys.iterator(); iterator.hasNext(); )
        {
            String key = (String) iterator.next();
            if (!settingsByKey.containsKey(key))
            {
                LOGGER.error("Not in any DbParamSpec: " + key + " - Please fix!");
            }
        }
    }

    /**
     * Checks the settings returned by {@link #select(Evaluation)} for missing translations.
     *
     * @param evaluation    the evaluation
     * @param neededVisible all required locales
     * @return <code>null</code> if all is satisfactory, or an html text that lists the missing
     *         translations
     */
    public final String getMissingTranslations(Evaluation evaluation, Set neededVisible)
    {
        return buildMissingTranslations(evaluation, neededVisible, false);
    }

    private String buildMissingTranslations(Evaluation evaluation, Set neededVisible, boolean atLeast1Missing)
    {
        List relevantSettings = new ArrayList();
        Set hidden = new HashSet();

        // Only internationalized settings that report themselves not visible are checked. Their
        // languages form the pool of alternatives.
        for (Object psObj : select(evaluation))
        {
            Setting ps = (Setting) psObj;
            if (ps.internationalized && !ps.isVisible(evaluation))
            {
                relevantSettings.add(ps);
                hidden.addAll(ps.getLanguages(evaluation));
            }
        }

        StringBuilder buf = new StringBuilder();

        // for every needed language, collect the settings without a value
        for (Object aNeededVisible : neededVisible)
        {
            Language lang = (Language) aNeededVisible;
            Map<Setting, SortedSet> emptyAlts = new HashMap<Setting, SortedSet>();

            for (Object aRelevantSettings : relevantSettings)
            {
                Setting setting = (Setting) aRelevantSettings;
                Map langs = setting.getStringValues2(evaluation);
                String msg;
                // A stored value counts as missing when blank, but a fallback from
                // getLocalizedText only when empty.
                if (langs.keySet().contains(lang))
                {
                    // "" oder whitespaces werden bei der Feststellung nicht beruecksichtigt.
                    msg = (String) langs.get(lang);
                    if (!Stuff.isBlank(msg, true))
                    {
                        continue;
                    }
                }
                else
                {
                    msg = setting.getLocalizedText(evaluation, lang);
                    if (!Stuff.isEmpty(msg))
                    {
                        continue;
                    }
                }

                // msg fehlt. In allen versteckten Sprachen nachschauen,
                // ob msg dort definiert ist, und diese Sprachen pro Setting
                // in einem TreeSet sammeln.
                for (Object aHidden : hidden)
                {
                    Language hlang = (Language) aHidden;
                    if (!hlang.equals(lang))
                    {
                        String hmsg;
                        if (!langs.containsKey(hlang))
                        {
                            hmsg = setting.getLocalizedText(evaluation, hlang);
                        }
                        else
                        {
                            hmsg = (String) langs.get(hlang);
                        }
                        // "" oder whitespaces werden bei der Feststellung nicht beruecksichtigt.
                        if (!Stuff.isBlank(hmsg, true))
                        {
                            // Only settings with text in some other hidden language get an entry.
                            // A setting missing everywhere is not reported.
                            SortedSet sls = emptyAlts.get(setting);
                            if (sls == null)
                            {
                                // A TreeSet without a comparator needs Language to be Comparable,
                                // so languages are listed in their natural order.
                                sls = new TreeSet();
                                emptyAlts.put(setting, sls);
                            }
                            sls.add(hlang);
                        }
                    }
                }
                // Scanning for this language stops once more than six settings have entries.
                if (emptyAlts.size() > 6)
                {
                    break;
                }
            }

            if (!emptyAlts.isEmpty())
            {
                buf.append("Folgende Parameter haben auf " + lang.getDisplayName() + " keinen Wert:");
                buf.append("<ul>");
                Set keys = emptyAlts.entrySet();
                int keysCnt = keys.size();
                int c = 1;
                for (Object key1 : keys)
                {
                    Map.Entry entry = (Map.Entry) key1;
                    Setting setting = (Setting) entry.getKey();
                    SortedSet vals = (SortedSet) entry.getValue();
                    List av = new ArrayList(4);
                    Iterator vi = vals.iterator();
                    // Up to two languages are named, then either a count of the rest when there
                    // are more than three, or the third name. Example: five languages give two
                    // names and "3 weiteren Sprachen"; three give all three names.
                    while (av.size() < 2 && av.size() < vals.size())
                    {
                        Language lang1 = (Language) vi.next();
                        av.add(lang1.toString());
                    }
                    if (vals.size() > 3)
                    {
                        av.add(vals.size() - 2 + " weiteren Sprachen");
                    }
                    else if (av.size() < vals.size())
                    {
                        av.add(((Language) vi.next()).toString());
                    }
                    buf.append("<li>");
                    buf.append(setting.label);
                    buf.append(" (vorhanden auf ");
                    buf.append(Stuff.join(av, 0, "{0}", ", ", Messages.getDefaultMessage(
                            "generic.enum.seperator.and", new Object[0]), true));
                    buf.append(")");
                    buf.append("</li>");
                    // With more than six entries, five are listed followed by a remainder line:
                    // seven entries give five items and "und 2 weitere Parameter". Six or fewer
                    // are all listed. Entry order follows the HashMap and is not fixed.
                    if (c++ == 5 && keysCnt > 6)
                    {
                        break;
                    }
                }
                if (keysCnt > 6)
                {
                    buf.append(FormatHelper.wrapListItem("und " + (keysCnt - 5) + " weitere Parameter"));
                }
                buf.append("</ul>");
            }
        }
        // Returns null when no language has a reportable gap. Otherwise the lists for all
        // languages are wrapped in one html block that ends with a confirmation question.
        if (buf.length() == 0)
        {
            return null;
        }
        else
        {
            buf.insert(0, "<html>");
            buf.append(FormatHelper.wrapParagraph("Wollen Sie die Auswertung trotzdem erzeugen?"));
            buf.append("</html>");

            return buf.toString();
        }
    }

    /**
     * Groups that offer getMissingTranslations must override this, because the default always
     * throws.
     */
    protected Set select(Evaluation evaluation)
    {
        throw new UnsupportedOperationException("This DbParamGroup does not support checking translations.");
    }
}
