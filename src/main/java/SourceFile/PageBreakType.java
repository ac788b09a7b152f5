/*
 * Kinds of page break; PaperPageBreak.acceptsMode ties each kind to its own flag bit.
 */
package SourceFile;

public enum PageBreakType {
    QUESTIONNAIRE,
    DETAIL_RESULT,
    PROFILE_RESULT
}
