/*
 * Status text for the unwrap button: the passed collection goes to the static
 * DissolveQuestionBlocksAction.checkDissolvable, and its result is returned.
 */
package SourceFile;

import java.util.Collection;

final class UnwrapBlockStatusProvider implements StringJoiner {


    private StructureView owner;

    UnwrapBlockStatusProvider(final StructureView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String join(final Collection c) {
        return DissolveQuestionBlocksAction.checkDissolvable(c);
    }


}
