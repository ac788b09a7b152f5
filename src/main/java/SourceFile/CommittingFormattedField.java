/*
 * Formatted text field that notifies its Refreshable through the focus listener it installs, which
 * both reads and writes committedValue.
 */
package SourceFile;

import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;

public final class CommittingFormattedField extends JFormattedTextField {
    private Refreshable changeListener = null;
    /**
     * Value recorded at the last focus-loss commit; it stays null until the first one.
     */
    Object committedValue;

    public CommittingFormattedField(Format format, Refreshable changeListener) {
        super(format);
        this.changeListener = changeListener;
        this.setHorizontalAlignment(SwingConstants.LEADING);
        this.addFocusListener(new CommitOnFocusLostListener(this));
    }

    void fireChange() {
        if (this.changeListener != null) {
            this.changeListener.refresh7();
        }
    }
}
