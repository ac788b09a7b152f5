/*
 * Produces the status text for the correct-texts button by validating the view's own
 * collectSelection(true). The passed collection is not consulted.
 */
package SourceFile;

import java.util.Collection;
import java.util.List;

final class CorrectTextsStatusProvider implements StringJoiner {

    private StructureView owner;

    CorrectTextsStatusProvider(final StructureView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String join(final Collection c) {
        List list;
        list = this.owner.collectSelection(true);
        return this.owner.correctAction.validateSelection(list);
    }

}
