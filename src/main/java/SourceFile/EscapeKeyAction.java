/*
 * Ends the program with status 0 when Escape is pressed in the demo selection frame.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeKeyAction extends AbstractAction {

    private DemoSelectionFrame demoSelectionFrame;

    EscapeKeyAction(DemoSelectionFrame demoSelectionFrame) {
        super();
        this.demoSelectionFrame = demoSelectionFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext.exit(0);
    }
}
