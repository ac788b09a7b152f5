package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * Namen externer Attribute.
 */
public enum AttributeName {
    /**
     * Campus Dual id
     */
    CAMPUS_DUAL_ID(0, "campus_dual_id");

    public String value;
    /** Number of the attribute. */
    public final int id;

    /**
     * value is what is matched against degreeatt.attid.
     */
    AttributeName(int id, @NonNls String value) {
        this.id = id;
        this.value = value;
    }
}
