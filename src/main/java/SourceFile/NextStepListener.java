/*
 * Listener that first moves the application to its next step, then tells the inspection view's tab
 * to show that step; the tab is reached through the view's navigator field.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextStepListener implements ActionListener {
    private LastProblemInspectionView view;


    NextStepListener(LastProblemInspectionView view2) {
        view = view2;
    }


    @Override
    public final void actionPerformed(ActionEvent arg0) {
        Application.goToNextStep();
        view.navigator.showNextStep();
    }
}
