package SourceFile;

/**
 * A pattern panel whose pattern field and help button are switched together through
 * setFieldsEnabled, so subclasses can decide when the pattern is usable.
 */
public abstract class FilePatternPanel extends PatternPanel {

    protected FilePatternPanel(boolean hide) {
        super(hide);
    }

    /** Enables or disables the pattern field and its help button. */
    public void setFieldsEnabled(boolean flag) {
        patternField.setEnabled(flag);
        helpButton.setEnabled(flag);
    }

    /** Whether file names made from the pattern can carry personal data of participants. */
    public boolean isPersonalData() {
        return true;
    }

    @Override
    protected void applyMode(PdfCompositionType type) {
        super.applyMode(type);
        setFieldsEnabled(type == PdfCompositionType.INDIVIDUAL);
    }
}
