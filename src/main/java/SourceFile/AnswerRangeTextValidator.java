/*
 * Builds the error text for AnswerRangeView's spelling button. It ignores the passed collection
 * and asks the shared CorrectTextsAction about the table's current selection.
 */
package SourceFile;

import java.util.Collection;
import java.util.List;

final class AnswerRangeTextValidator implements StringJoiner {
    private AnswerRangeView owner;

    AnswerRangeTextValidator(AnswerRangeView owner) {
        this.owner = owner;
    }

    @Override
    public final String join(Collection collection) {
        List selected = owner.tableView.view.getSelectedItems();
        // The shared action's catalog is set before asking, in the same steps
        // SpellingCorrectAction takes before running. This way the check and the action see the
        // same item and rows.
        owner.correctTexts.catalog = owner.tableView.view.getSelectedItem();
        return owner.correctTexts.getCorrectionError(selected);
    }
}
