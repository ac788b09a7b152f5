/*
 * Status text for an action that needs exactly one selected block. A null or empty selection, or
 * more than one item, gives a fixed German message; otherwise the weight error from that block's
 * image info is returned, and null means no error.
 */
package SourceFile;

import java.util.Collection;

final class SelectionStatusProvider implements StringJoiner {

    private DesignerView owner;

    SelectionStatusProvider(final DesignerView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String join(final Collection list) {
        Block q;
        String msg;
        if (list == null || list.isEmpty()) {
            msg = "Keine Frage ausgewählt.";
            return msg;
        }
        if (list.size() > 1) {
            msg = "Mehr als eine Frage ausgewählt.";
            return msg;
        }
        // The size checks above guarantee exactly one element, so the first element is the whole
        // selection.
        q = (Block) list.iterator().next();
        return AnswerWeightsDialog.getWeightError(q.getImageInfo());
    }

}
