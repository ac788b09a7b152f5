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

    /**
     * The id argument is not stored; value is what is matched against degreeatt.attid.
     */
    AttributeName(int id, @NonNls String value) {
        this.value = value;
    }
}
