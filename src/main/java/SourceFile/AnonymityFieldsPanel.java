/*
 * File-pattern panel that enables or disables only its pattern field and help button, and reports
 * holding no personal data.
 */
package SourceFile;

final class AnonymityFieldsPanel extends FilePatternPanel {

    AnonymityFieldsPanel(boolean flag) {
        super(true);
    }

    @Override
    public final void setFieldsEnabled(boolean flag) {
        patternField.setEnabled(flag);
        helpButton.setEnabled(flag);
    }

    @Override
    public final boolean isPersonalData() {
        return false;
    }
}
