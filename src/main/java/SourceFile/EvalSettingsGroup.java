/*
 * A lazily created singleton group that holds one yes/no setting for each Feature marked
 * hasSpecialNote, keyed "feat" plus the feature's code. getSettings builds the array on its first
 * call and caches it. isFeatureEnabled reads a feature's stored flag through the inherited
 * getResultFlag.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluation-specific configuration.
 * <p>
 * This class bundles the different "switches" that can be activated for an evaluation to
 * access certain advanced features.
 *
 * @see Feature
 */
public final class EvalSettingsGroup extends DbParamGroup
{
    /**
     * Static, so the array built while the superclass constructor runs is kept and shared by later
     * calls.
     */
    private static Setting[] cachedSettings;

    private static String toFeatureKey(Feature key)
    {
        return "feat" + key.code;
    }

    //===== SINGLETON ======

    private static EvalSettingsGroup instance;

    /**
     * Liefert die Singleton-Instanz der {@link EvalSettingsGroup}.
     *
     * @return A EvalSettingsGroup.
     */
    public static synchronized EvalSettingsGroup getInstance()
    {
        if (instance == null)
        {
            // The DbParamGroup constructor registers every feature key, so a second instance would
            // fail its duplicate-key check and throw.
            instance = new EvalSettingsGroup();
        }
        return instance;
    }

    private EvalSettingsGroup()
    {
    }

    /**
     * The group whose settings hold the evaluation's default feature switches.
     */
    public static EvalSettingsGroup getDefaults()
    {
        return getInstance();
    }

    //===== SINGLETON END ======

    @Override
    public final Setting[] getSettings()
    {
        if (cachedSettings == null)
        {
            List l = new ArrayList();
            for (Feature ck : Feature.values())
            {
                // Features without hasSpecialNote get no setting. For them isFeatureEnabled finds
                // no key, logs a warning and returns false.
                if (ck.hasSpecialNote)
                {
                    // A null note gives no help text. Otherwise the label becomes an h2 heading
                    // above the note in an HTML fragment.
                    l.add(new YesNoSetting(
                            toFeatureKey(ck),
                            ck.label,
                            new BooleanParamValue(ck),
                            ck.note == null ? null :
                                    new StringBuffer()
                                            .append("<html>")
                                            .append("<h2>").append(ck.label).append("</h2>")
                                            .append("<p>").append(ck.note).append("</p>")
                                            .append("</html>")
                                            .toString()));
                }
            }
            cachedSettings = DbParamGroup.toSettingArray(l);
        }
        return cachedSettings;
    }

    @Override
    public final String getLongTitle()
    {
        return "Einstellungen zur Evaluation";
    }

    @Override
    public final String getShortTitle()
    {
        return "Einstellungen";
    }

    public final boolean isFeatureEnabled(Feature ck, Evaluation eval)
    {
        // True only when the stored value is exactly "ja".
        return getResultFlag(toFeatureKey(ck), eval);
    }
}
