/*
 * Status text for the move-to-recycle-bin button, computed by the view's moveToBinTask from the
 * passed collection.
 */
package SourceFile;

import java.util.Collection;

final class MoveToBinStatusProvider implements StringJoiner {

    private StructureView owner;

    MoveToBinStatusProvider(final StructureView view) {
        this.owner = view;
    }


    /**
     * @inheritDoc
     */
    @Override
    public final String join(final Collection c) {
        return this.owner.moveToBinTask.validateSelection(c);
    }


}
