/*
 * Submit callback for the evaluation chooser: it clears the dialog's cancel listener, then asks
 * the owning frame to switch to the evaluation the dialog selected.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

final class EvalSwitchDialogCallback implements Refreshable2 {
    private MainFrame owner;
    private ModusPanel dialog;

    EvalSwitchDialogCallback(MainFrame mainFrame, ModusPanel modusPanel) {
        this.owner = mainFrame;
        this.dialog = modusPanel;
    }

    @Override
    public final void refresh() {
        ((AbstractDialog)this.dialog).cancelListener = null;
        this.owner.switchProject(
          this.dialog.selectedEval);
    }
}
