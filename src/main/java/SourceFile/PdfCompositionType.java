package SourceFile;

/**
 * How the generated PDF files are composed.
 *
 */
public enum PdfCompositionType {

    /** everything merged into one pdf. */
    ONE_MERGED(Messages.getDefaultMessage("klauspdfcomposition.onepdf")),

    /** merged into two pdfs. */
    TWO_MERGED(Messages.getDefaultMessage("klauspdfcomposition.twopdf")),

    /** individual pdfs. */
    INDIVIDUAL(Messages.getDefaultMessage("klauspdfcomposition.splitpdf"));

    /**
     * Ctor with title by String.
     *
     * @param value2 title to show
     */
    PdfCompositionType(final String value2) {
        // The label is resolved through Messages once, when the enum initializes. toString returns
        // it, so it is what the GUI displays.
        this.label = value2;
    }

    /** String-Label of Composition Option. */
    private String label;

    /**
     * Retrieves the Composition's title.
     *
     * @return the Composition's long name
     */
    @Override
    public String toString() {
        return this.label;
    }
}
