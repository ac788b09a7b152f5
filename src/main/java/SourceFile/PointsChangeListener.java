/*
 * Keeps pointsRestrictor.maxPoints in step with the points spinner, scaled by 1000 and truncated,
 * so 2.5 points becomes 2500.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PointsChangeListener implements ChangeListener {

    PointsChangeListener(ExamFreeTextEditor o) {
        this.editor = o;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        editor.pointsRestrictor.maxPoints = (int) (editor.pointsSpinner.getDoubleValue() * 1000);
    }

    private ExamFreeTextEditor editor;

}
