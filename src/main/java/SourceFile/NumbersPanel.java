package SourceFile;

import javax.swing.JComponent;

/**
 * The digit verification page as the content of the numbers tab. The page builds its content into
 * itself, so reset (from the page) rebuilds it in place; refresh and close are the page's own.
 */
final class NumbersPanel extends DigitVerificationPage {

    /** Builds the page and returns it as the tab's content. */
    final JComponent createPanel() {
        reset3();
        return this;
    }
}
