/*
 * Two placements, each pairing a stored lookup value with a localized display label that toString
 * returns.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum FreeTextPaperQuestPlacement {
    BESIDE("beside", Messages.getDefaultMessage("freetextpaperquestplacement.beside", new Object[0])),
    BELOW("below", Messages.getDefaultMessage("freetextpaperquestplacement.below", new Object[0]));

    String value;
    private String displayName;

    FreeTextPaperQuestPlacement(@NonNls final String p_val, String p_name) {
        displayName = p_name;
        value = p_val;
    }

    /**
     * Maps a stored value back to its constant by exact, case-sensitive match; null or an unknown
     * value yields null.
     */
    public static FreeTextPaperQuestPlacement fromValue(@NonNls final String p_value) {
        if (p_value == null) return null;
        for (final FreeTextPaperQuestPlacement lM : FreeTextPaperQuestPlacement.values()) {
            if (lM.value.equals(p_value)) return lM;
        }
        return null;
    }

    @Override
    public final String toString() {
        return displayName;
    }
}
