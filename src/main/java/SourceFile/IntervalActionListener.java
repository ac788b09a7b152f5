/*
 * Handles user selections in the free-text editor's interval box. Events arriving while the editor
 * is disabled are ignored; otherwise the points spinner step becomes the interval's seconds() and
 * the restrictor receives the interval.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IntervalActionListener implements ActionListener {

    IntervalActionListener(ExamFreeTextEditor o) {
        this.editor = o;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!editor.enabled) {
            return;
        }
        // Clearing enabled during the update makes nested events return at once.
        editor.disable();
        PointsInterval pi = (PointsInterval) editor.intervalBox.getSelectedValue();
        editor.pointsSpinner.setStepSize(pi.seconds());
        editor.pointsRestrictor.question = pi;
        editor.enable();
    }

    private ExamFreeTextEditor editor;

}
