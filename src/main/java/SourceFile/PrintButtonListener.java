/*
 * Handles the preview and create buttons, acting only when the owner's current page is a
 * PrintableTab. If the tab gives a disabled reason, that reason is shown and nothing is printed.
 * Otherwise an action creator is built from the tab's exporter and the owner's code-plan type.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintButtonListener implements ActionListener {

    private RenderMode mode;
    private PrintableTab currentTab;
    private PrintExamPanel owner;

    PrintButtonListener(PrintExamPanel panel, RenderMode mode) {
        this.owner = panel;
        this.mode = mode;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!(owner.currentPage instanceof PrintableTab)) {
            return;
        }

        currentTab = (PrintableTab) owner.currentPage;

        String reason;
        if ((reason = currentTab.getDisabledReason()) != null) {
            DialogUtils.showMessage(reason);
            return;
        }

        boolean ok;
        PrintExamsActionCreator creator = new PrintExamsActionCreator(mode, currentTab.createSolution(), owner.getCodePlanType());
        if (ok = creator.print(currentTab)) {
            // Only when print accepts the tab: finishIfReady saves the tab's options if its reset
            // condition holds, then the process is queued.
            currentTab.finishIfReady();

            ActionRunner.queueAction(creator.createProcess());
        }
    }
}
