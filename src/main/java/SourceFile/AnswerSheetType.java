package SourceFile;

/**
 * Layout of BubbleSheet kind.
 *
 */
public enum AnswerSheetType {
    
    /**
     * Questionnaires with integrated answer fields.
     */
    INTEGRATED(0, Messages.getDefaultMessage("examlook.integrated.questionnaires")),
    
    /**
     * Separate questionnaires and answer sheets.
     */
    SPLIT(1, Messages.getDefaultMessage("examlook.split.answer.sheets")),
    
    /**
     * Matrix answer sheet.
     */
    MATRIX(3, Messages.getDefaultMessage("examlook.matrix.answer.sheet")),
    
    /**
     * Fixed answer sheet.
     */
    FIXED(2, Messages.getDefaultMessage("examlook.fixed.answer.sheet")),

    /** IMPP answer sheet. */
    IMPP_160(4, "IMPP 160"),
    
    /** IMPP answer sheet. */
    IMPP_FLEXI(5, "IMPP Flexibel"),

    /** Integrated PDF form. */
    PDF_FORM(6, Messages.getDefaultMessage("examlook.integrated.pdfform"));

    /** Numeric code of the type. */
    public int code;                                       

    /** The same numeric code, as it is written to the settings. */
    public final int value;

    /**
     * Label shown in the GUI. Messages are resolved once when the enum initializes, and the IMPP
     * labels are fixed text.
     */
    private String label;

    /**
     * Create new sheet type.
     *
     * @param c numeric code
     * @param l title of the component in the gui
     */
    AnswerSheetType(final int c, final String l) {
        // Codes are stored values and do not follow declaration order (MATRIX is 3, FIXED is 2).
        // Use code, never ordinal(), to persist or look up a type.
        this.code = c;
        this.value = c;
        this.label = l;
    }

    /**
     * Tells AnswerSheetType value for a numeric code.
     *
     * @param c the code
     * @return the type, or null if none matches
     */
    public static AnswerSheetType fromCode(final int c) {
        // Linear search by code. An unknown code returns null, so callers have to handle that.
        for (AnswerSheetType e : values()) {
            if (e.code == c) {
                return e;
            }
        }
        return null;
    }

    /**
     * Retrieves the AnswerSheetType's title.
     *
     * @return the label
     */
    @Override
    public String toString() {
        return label;
    }

}
