package SourceFile;

/**
 * TextChangeListener.
 *
 */
final class TextChangeListener implements Refreshable {

    /** The parent panel. */
    private AbstractAssignColumnsStep panel;

    /**
     * Listens to all kinds of changes that require a reparse of the File.
     * 
     * @param parent
     *            The parent panel.
     */
    TextChangeListener(final AbstractAssignColumnsStep parent) {
        this.panel = parent;
    }

    /**
     * Shows the delimiter panel's message and re-parses when there is none.
     */
    @Override
    public final void refresh7() {
        String delimiter = panel.delimiterPanel.validate();
        panel.warningLabel.setText(delimiter);
        // The input is parsed only when getDelimiter returns null. Any other result is shown as
        // the warning.
        if (delimiter == null) {
            panel.parseInput();
        }
    }
}
