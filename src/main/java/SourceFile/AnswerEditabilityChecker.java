/*
 * Selection validator for the answer toolbar buttons: it ignores the collection and returns a
 * localized error while the owning editor's editable flag is false, otherwise null.
 */
package SourceFile;

import java.util.Collection;

final class AnswerEditabilityChecker implements SelectionValidator {
    private AnswerListEditor owner;

    AnswerEditabilityChecker(AnswerListEditor owner) {
        this.owner=owner;
    }

    @Override
    public final String validate(Collection collection) {
        if (!owner.editable) {
            return Messages.getDefaultMessage("danswerpanel.answers.not.editable",new Object[0]);
        }
        return null;
    }
}
