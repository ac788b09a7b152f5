/*
 * Status text for the recycle bin's toolbar button, taken from deleteTask.validateSelection on the
 * passed collection.
 */
package SourceFile;

import java.util.Collection;

final class RecycleBinStatusProvider implements StringJoiner {

    private RecycleBinView owner;

    RecycleBinStatusProvider(final RecycleBinView rbv) {
        this.owner = rbv;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String join(final Collection c) {
        return this.owner.deleteTask.validateSelection(c);
    }

}
