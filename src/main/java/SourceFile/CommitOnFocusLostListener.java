/*
 * Fires the field's change notification when focus leaves and the text differs from what was last
 * committed, then records getValue() as the new committed value.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class CommitOnFocusLostListener implements FocusListener {
    private CommittingFormattedField field;

    CommitOnFocusLostListener(CommittingFormattedField field) {
        this.field = field;
    }

    @Override
    public final void focusGained(FocusEvent e) {
    }

    @Override
    public final void focusLost(FocusEvent e) {
        CommittingFormattedField self;
        // First commit: nothing has been recorded yet and the text is not blank, e.g. after typing
        // "12" into an empty field.
        if ((self = this.field).committedValue == null && self.getText().trim().length() > 0) {
            self.fireChange();
            self.committedValue = self.getValue();
        }
        if (self.committedValue != null && !self.committedValue.equals(self.getText())) {
            self.fireChange();
            self.committedValue = self.getValue();
        }
    }
}
