/*
 * Possible results of a selection check, each carrying a fixed short string code in the public
 * field code.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum SelectionCheckResult {
    ONLY_SINGLE_SEL_MORE_THAN_ONE("onlySingleSel"), UNMARKED_AND_SINGLE_SEL("unmarkedAsWell"), WRONG_COUNT_MARKED(
            "wrongCount"), NOT_ALL_CORRECT("notAllCorrect"), UNMARKED("unmarked"), NONE("none");

    public String code;

    SelectionCheckResult(@NonNls String code) {
        this.code = code;
    }

}
