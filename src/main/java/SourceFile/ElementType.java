/*
 * Lists the formal kinds of survey element; each constant carries a flag for whether it takes an
 * answer, set true only for questions and the three selection kinds.
 */
package SourceFile;

/**
 * represents a formal type of a SurveyElement.
 */
public enum ElementType {
    TITLE(false),
    SUB_HEADING(false),
    SCALE_HEADING(false),
    QUESTION(true),
    TUTOR_SELECT(true),
    DOZENT_SELECT(true),
    ITERATING_DOZENT_SELECT(true),
    SCALE_FOOTER(false),
    EXPLANATION(false),
    IMAGE_FULL_WIDTH(false),
    MANUAL_PAPER_PAGE_BREAK(false),
    MANUAL_PAPER_DISTANCE(false),
    PERMUTATION_SELECTION(false);

    private boolean answerable;

    ElementType(boolean answerable) {
        this.answerable = answerable;
    }


}
