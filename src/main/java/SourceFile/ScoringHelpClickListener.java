/*
 * Handles clicks on either scoring help button of an ExamPartEditor. It takes the rule chosen in
 * the matching chooser, falls back to the exam definition's single- or multiple-choice scoring
 * when none is chosen, and passes the result to KlausurView's saveDocument.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScoringHelpClickListener extends MouseAdapter {
    private ExamPartEditor owner;

    ScoringHelpClickListener(final ExamPartEditor owner) { this.owner = owner; }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ScoringRecord sr = null;

        if (e.getSource().equals(owner.singleScoringHelp)) {
            sr = (ScoringRecord) owner.singleScoringChooser.getRealSelection();
            if (sr == null)
                sr = Application.getExamDefinition().getSingleScoring();
        } else if (e.getSource().equals(owner.multiScoringHelp)) {
            sr = (ScoringRecord) owner.multiScoringChooser.getRealSelection();
            if (sr == null)
                sr = Application.getExamDefinition().getMultiScoring();
        }

        // sr stays null when the click came from neither button.
        KlausurView.getInstance().saveDocument(sr, true);
    }
}
