/*
 * Keeps the demo selection frame's mode and start button label in step with the selected tab. The
 * demo tab means START_PROFI, and any other tab means ACTIVATE.
 */
package SourceFile;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

    private JTabbedPane tabs;

    private ScrollableMigPanel starterPanel;

    private DemoSelectionFrame demoSelectionFrame;

    TabChangeListener(DemoSelectionFrame demoSelectionFrame, JTabbedPane tabs, ScrollableMigPanel starterPanel) {
        this.demoSelectionFrame = demoSelectionFrame;
        this.tabs = tabs;
        this.starterPanel = starterPanel;

    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // The tab is compared by identity. When the demo tab was never added, as in IMS or
        // professional builds, this test is never true and the mode stays ACTIVATE.
        if (tabs.getSelectedComponent() == starterPanel) {
            demoSelectionFrame.mode = DemoMode.START_PROFI;
            demoSelectionFrame.startButton.setText(Messages.getDefaultMessage("demoselectionframe.bt.startdemo"));
        } else {
            demoSelectionFrame.mode = DemoMode.ACTIVATE;
            demoSelectionFrame.startButton.setText(Messages.getDefaultMessage("demoselectionframe.bt.activate"));
        }

    }

}
