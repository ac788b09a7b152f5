/*
 * Status text for the duplicate button, taken directly from the static
 * DuplicateElementsTask.describeDuplicateProblems for the passed collection.
 */
package SourceFile;

import java.util.Collection;

final class DuplicateStatusProvider implements StringJoiner {

    private StructureView owner;

    DuplicateStatusProvider(final StructureView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String join(final Collection c) {
        return DuplicateElementsTask.describeDuplicateProblems(c);
    }


}
