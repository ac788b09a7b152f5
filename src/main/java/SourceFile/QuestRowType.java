package SourceFile;

/**
 * How one row of a paper questionnaire page is written (see RowWriter). The row type follows
 * from the element's type and, for questions, from the kind of question.
 */
public enum QuestRowType {
    PAGEBREAK, CHOICE, QUESTION, SPACER, TEXT, MATRIX, IMAGE, MATRIX_HEADER, MATRIX_ITEM,
    NEWLINE, NUMBER, TRANSPOSED_ITEM, PLACEHOLDER;

    /**
     * The row type of an element of a paper page. Scaled questions are items of the matrix
     * started by the preceding scale heading; an element without a type is a placeholder.
     */
    public static QuestRowType of(SurveyElement element) {
        if (element.type == null) {
            return PLACEHOLDER;
        }
        switch (element.type) {
        case MANUAL_PAPER_PAGE_BREAK:
            return PAGEBREAK;
        case MANUAL_PAPER_DISTANCE:
            return SPACER;
        case SCALE_HEADING:
            return MATRIX_HEADER;
        case IMAGE_FULL_WIDTH:
            return IMAGE;
        case TUTOR_SELECT:
        case DOZENT_SELECT:
        case ITERATING_DOZENT_SELECT:
        case PERMUTATION_SELECTION:
            return CHOICE;
        case QUESTION:
            return ofQuestion(element.getQuestion());
        default:
            return TEXT;
        }
    }

    private static QuestRowType ofQuestion(Question3 question) {
        if (question == null) {
            return QUESTION;
        }
        if (question.isScaled()) {
            return MATRIX_ITEM;
        }
        if (question.isMultipleChoice()) {
            return CHOICE;
        }
        if (question.isNumber()) {
            return NUMBER;
        }
        return QUESTION;
    }
}
