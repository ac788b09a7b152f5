/*
 * Copies the points parsed from the owner's dialog into the owner's selected list whenever refresh
 * is called.
 */
package SourceFile;

import java.text.ParseException;
import java.util.Set;

/**
 * Takes over the points entered in the dialog when it is confirmed.
 */
final class RestrictorConfirmListener implements Refreshable2, CompletionListener {
    private PointsRestrictor owner;

    RestrictorConfirmListener(PointsRestrictor owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh() {
        try {
            // Parsing runs before clear, so on a ParseException the message is shown and the
            // previous selection stays intact.
            Set selection = this.owner.dialog.parsePoints();
            this.owner.selected.clear();
            this.owner.selected.addAll(selection);
        } catch (ParseException pe) {
            DialogUtils.showMessage(pe.getMessage());
        }
    }
}
