/*
 * Enumerates three modes, each tied to a short string code held in a public, non-final field.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum FilledHandlingMode {

    HANDLE_FILLED_NEVER_COUNT("alwaysCorr")
    ,HANDLE_FILLED_SPECIAL_CASE_SINGLE_SEL("singSelSpecial")
    ,HANDLE_FILLED_AS_MARK("alwaysMark")
    ;

    FilledHandlingMode(@NonNls String code) {
        this.code = code;
    }

    public String code;
}
