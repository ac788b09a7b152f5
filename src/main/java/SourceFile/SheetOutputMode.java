package SourceFile;

/**
 * Constants for sheet output options.
 *
 */
public enum SheetOutputMode {

    /** All question sheets. */
    ALL_QUESTION_SHEETS,

    /** All answer sheets. */
    ALL_ANSWER_SHEETS,
    
    /** All in one file. */
    ALL_IN_ONE,

    /** Separate files. */
    INDIVIDUAL
}
