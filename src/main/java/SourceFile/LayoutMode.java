/*
 * Two layout placements, each mapping a stored value to a localized display label returned by
 * toString.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum LayoutMode {
    BESIDE("beside", Messages.getDefaultMessage("freetextmarkingplacement.beside", new Object[0])),
    BELOW("below", Messages.getDefaultMessage("freetextmarkingplacement.below", new Object[0]));

    String value;
    private String displayName;

    LayoutMode(@NonNls final String p_val, String p_name) {
        displayName = p_name;
        value = p_val;
    }

    /**
     * Null input needs no guard here: equals returns false for it, so null and unknown values both
     * yield null.
     */
    public static LayoutMode fromValue(@NonNls final String p_value) {
        for (final LayoutMode lM : LayoutMode.values()) {
            if (lM.value.equals(p_value)) return lM;
        }
        return null;
    }

    @Override
    public final String toString() {
        return displayName;
    }
}
