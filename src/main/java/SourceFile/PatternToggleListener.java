package SourceFile;

/**
 * Schaltet das Dateinamensmuster nur bei einzelnen PDFs frei.
 * @see Refreshable
 */
final class PatternToggleListener implements Refreshable {
    /**
     * Setting-Panel.
     */
    private PersonalResultPanel panel;

    /**
     * Erstellt eine neue Instanz für das Panel.
     * @param set Eigenschaftenview
     */
    PatternToggleListener(PersonalResultPanel set) {
        panel = set;
    }

    /**
     * The file name pattern only applies to individual PDFs, so it is disabled for the merged
     * mode.
     */
    @Override
    public final void refresh7() {
        panel.filePattern.setEnabled(panel.modeCombo.getSelectedItem() == PdfCompositionType.INDIVIDUAL);
    }
}
