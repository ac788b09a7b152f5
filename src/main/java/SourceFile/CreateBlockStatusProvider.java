/*
 * Status text for the create-block button: the passed collection goes to
 * groupAction.validateGrouping, and its result is returned unchanged.
 */
package SourceFile;

import java.util.Collection;

final class CreateBlockStatusProvider implements StringJoiner {

    private StructureView owner;

    CreateBlockStatusProvider(final StructureView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String join(final Collection c) {
        return this.owner.groupAction.validateGrouping(c);
    }



}
