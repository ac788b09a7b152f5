package SourceFile;

/**
 * Preview kinds. Each label is resolved through Messages once, at enum initialization.
 */
public enum PreviewMode {
    
    /**
     * Constant indicating the regular preview.
     */
    REGULAR(Messages.getDefaultMessage("questionnairegenerator.preview")),
    
    /**
     * Constant indicating the sample solution preview.
     */
    SAMPLE_SOLUTION(Messages.getDefaultMessage("questionnairegenerator.samplesolution"));

    public String label;

    /**
     * Ctor with title by String.
     *
     * @param label2 title to show
     */
    PreviewMode(String label2) {
        this.label = label2;
    }
}
