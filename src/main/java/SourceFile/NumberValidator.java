/*
 * Validation for the number output button. An empty selection gives a no-question message, a first
 * item that is a number question gives null, and any other first item gives the
 * number-questions-only message.
 */
package SourceFile;

import java.util.Collection;
import java.util.List;

final class NumberValidator implements StringJoiner {
    private CodeplanView owner;

    NumberValidator(CodeplanView owner) {
        this.owner = owner;
    }

    @Override
    public final String join(Collection collection) {
        List selected;
        if ((selected = this.owner.listView.view.getSelectedItems()).isEmpty()) {
            return "Keine Frage gewählt.";
        } else {
            return ((Question2) selected.get(0)).isNumber() ? null : "Nur für Zahlenwertfragen möglich";
        }
    }
}
