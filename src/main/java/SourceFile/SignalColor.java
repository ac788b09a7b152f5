/*
 * Three signal colours, each with a code string, an AWT colour and a German display label.
 * fromCode and fromLabel search values() in declaration order. fromCode returns null for an
 * unknown or null code, while fromLabel falls back to GREY. getLabels returns the labels in the
 * same order, so an index into its result matches values().
 */
package SourceFile;

import java.awt.Color;

import org.jetbrains.annotations.NonNls;

public enum SignalColor {

    RED("RED", new Color(255, 0, 0), "Rot"),

    GREEN("GREEN", new Color(0, 255, 0), "Grün"),

    GREY("GREY", new Color(150, 150, 150), "Grau");

    private SignalColor(@NonNls String code, Color color, String label) {
        this.code = code;
        this.color = color;
        this.label = label;
    }

    public static SignalColor fromCode(String code) {
        for (SignalColor value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }

        return null;
    }

    public static String[] getLabels() {
        String acResult[] = new String[values().length];

        for (int i = 0; i < values().length; i++) {
            acResult[i] = values()[i].label;
        }

        return acResult;
    }

    public static SignalColor fromLabel(String label) {
        SignalColor[] allValues = values();
        int length = allValues.length;

        for (int i = 0; i < length; i++) {
            SignalColor value = allValues[i];
            if (value.label.equals(label)) {
                return value;
            }
        }

        return GREY;
    }

    @NonNls
    private final String code;
    public final Color color;
    private final String label;

}
