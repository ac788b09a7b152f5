package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener shared by both scoring edit buttons. The click source decides which scheme is
 * passed on, and any other source passes null. As action listener of the exam view's scoring
 * button it opens the scoring dialog without a preselected scheme.
 */
final class ScoringButtonListener extends MouseAdapter implements ActionListener {

    ScoringButtonListener(ScoringSchemeEditor se) {
        owner = se;
    }

    ScoringButtonListener(KlausurView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        view.saveDocument(null, false);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ScoringRecord sckl = null;
        if (e.getSource().equals(owner.singleEditButton)) {
            sckl = (ScoringRecord) owner.singleSchemeBox.getRealSelection();
        } else if (e.getSource().equals(owner.multiEditButton)) {
            sckl = (ScoringRecord) owner.multiSchemeBox.getRealSelection();
        }
        KlausurView.getInstance().saveDocument(sckl, true);
    }

    private ScoringSchemeEditor owner;

    private KlausurView view;

}
