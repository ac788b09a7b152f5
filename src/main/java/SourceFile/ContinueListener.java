/*
 * Action listener that moves the application to its next step through AppContext whenever its
 * button fires.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContinueListener implements ActionListener {
    private LastProblemNextStepView view;


    ContinueListener(LastProblemNextStepView view2) {
        view = view2;
    }


    @Override
    public final void actionPerformed(ActionEvent arg0) {
        AppContext.goToNextStep();
    }
}
