/*
 * Ignores the items and returns the not-editable error message when the comment area is either not
 * editable or disabled; an editable, enabled area yields null.
 */
package SourceFile;

import java.util.Collection;

final class ReadOnlyTextValidator implements StringJoiner {
    private CommentTextArea textComponent;

    ReadOnlyTextValidator(final CommentTextArea component) {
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
