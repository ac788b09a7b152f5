/*
 * Four layout styles, each carrying a lowercase code string in a public, non-final field.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum LookStyle {

    LOOK_INTEGRATED("integrated"), LOOK_SPLIT("split"), LOOK_MATRIX("matrix"), LOOK_MASTER_COPY("mastercopy");

    public String code;

    LookStyle(@NonNls String code) {
        this.code = code;
    }

}
