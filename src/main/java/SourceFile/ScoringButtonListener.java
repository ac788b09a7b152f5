package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener shared by both scoring edit buttons. The click source decides which scheme is
 * passed on, and any other source passes null.
 */
final class ScoringButtonListener extends MouseAdapter {

    ScoringButtonListener(ScoringSchemeEditor se) {
        owner = se;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ScoringRecord sckl = null;
        if (e.getSource().equals(owner.singleEditButton)) {
            sckl = (ScoringRecord) owner.singleSchemeBox.getRealSelection();
        } else if (e.getSource().equals(owner.multiEditButton)) {
            sckl = (ScoringRecord) owner.multiSchemeBox.getRealSelection();
        }
        KlausurView.getTree().saveDocument(sckl, true);
    }

    private ScoringSchemeEditor owner;

}
