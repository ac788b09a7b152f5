/*
 * Gathers one evaluation's parameters into a map with three entries, each itself a HashMap.
 * "dbparams" maps each key from getAllSettings to that setting's value. "evalprops" maps keyrep to
 * value for every row of the evalproperties table. "custom" maps each participant field's key to
 * its value. The database is only read here.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sammelt DbParams der gesamten Anwendung, etc.
 *
 */
public final class ParamCollector
{
    /**
     * Sammelt DbParams der gesamten Anwendung, etc.
     *
     * @param e die Evaluation
     * @return Map mit den Einträgen "dbparams", "evalprops" und "custom"
     */
    public final HashMap collect(Evaluation e)
    {
        List settings = getAllSettings();

        HashMap ret = new HashMap();

        //==== DB Params einsammeln ====

        HashMap dbparams = new HashMap();
        for (Object setting1 : settings)
        {
            Setting setting = (Setting) setting1;
            // A list setting contributes only its entry at index 0, and an internationalized one
            // reads that entry in the default language.
            if (setting.list)
            {
                if (setting.internationalized)
                {
                    dbparams.put(setting.key, setting.getValueAtInLanguage(e, Language.getDefaultLanguage(), 0));
                }
                else
                {
                    dbparams.put(setting.key, setting.getValueAt(e, 0));
                }
            }
            else
            {
                dbparams.put(setting.key, setting.getValue2(e));
            }
        }

        //==== EvalProps einsammeln ====

        HashMap evalProps = loadTable("evalproperties");

        //==== Custom einsammeln ====
        HashMap custom = collectCustom();

        ret.put("dbparams", dbparams);
        ret.put("evalprops", evalProps);
        ret.put("custom", custom);

        return ret;
    }

    private static HashMap collectCustom()
    {
        HashMap res = new HashMap();
        for (Object fieldObj : ExportEntry.getAll())
        {
            ParticipantField participantField = (ParticipantField) fieldObj;
            // A repeated field key overwrites the earlier entry, so the last value wins.
            res.put(participantField.getKey(), participantField.getValue());
        }
        return res;
    }

    private HashMap loadTable(String tablename)
    {
        HashMap res = new HashMap();

        Database db = Initializer.getDbmsHolder();
        Connection cx = null;
        try
        {
            // A transaction connection is used only for reading. The finally block hands it back
            // through rollbackTransactionConnection with no failure, so nothing is committed.
            cx = db.getTransactionConnection2(getClass());

            // Try-with-resources closes the result set and the statement before the connection is
            // released in finally.
            try (PreparedStatement st = cx.prepareStatement("SELECT keyrep, value FROM " + tablename);
                 ResultSet rs = st.executeQuery())
            {
                while (rs.next())
                {
                    String keyrep = rs.getString("keyrep");
                    String value = rs.getString("value");
                    res.put(keyrep, value);
                }
            }
        }
        catch (SQLException e)
        {
            // After an SQL error, the rows read so far are still returned, so the caller may get a
            // partial or empty map.
            ErrorReporter.notifySqlError(e);
        }
        finally
        {
            db.rollbackTransactionConnection(cx, null);
        }

        return res;
    }

    /**
     * @return alle {@link Setting}s, die von dieser Klasse erfasst werden.
     */
    @NotNull
    public static List getAllSettings()
    {
        List res = new ArrayList();
        // The DbParamGroup constructor rejects duplicate keys across groups, so merging these
        // arrays cannot make one dbparams entry overwrite another.
        res.addAll(Arrays.asList(PaperSurveySettings.getInstance().getSettings()));
        res.addAll(Arrays.asList(CorrectionSettings.getInstance().getSettings()));
        res.addAll(Arrays.asList(PrintParameters.getInstance().getSettings()));
        return res;
    }
}
