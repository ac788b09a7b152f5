/*
 * Validation hook that ignores the given items and returns the not-editable error message whenever
 * the comment area is read-only or disabled; null means the text may be edited.
 */
package SourceFile;

import java.util.Collection;

final class EditableTextValidator implements StringJoiner {
    private CommentTextArea textComponent;

    EditableTextValidator(final CommentTextArea component) {
        this.textComponent = component;
    }

    /** {@inheritDoc} */
    @Override
    public final String join(final Collection items) {
        if (!this.textComponent.isEditable() || !this.textComponent.isEnabled()) {
            return Messages.getDefaultMessage("guifactory.er.text.not.editable"); //$NON-NLS-1$
        }
        return null;
    }
}
