/*
 * Runs the mode dialog with itself as the cancel listener. Cancelling shows an error saying that
 * an evaluation must be chosen, then selects view 1.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.AbstractDialog;

class DeleteEvaluationFinishedListener implements CancelListener2, Executable {
    private MainFrame owner;
    private ModusPanel dialog;

    DeleteEvaluationFinishedListener(MainFrame mainFrame, ModusPanel modusPanel) {
        this.owner = mainFrame;
        this.dialog = modusPanel;
    }

    @Override
    public final void execute() {
        ((AbstractDialog)this.dialog).cancelListener = this;
        ActionRunner.execute(this.dialog);
    }

    @Override
    public void onCancel() {
        UiFactory.showErrorMessage(Messages.getDefaultMessage("delete.eval.er.mustchoose.eval", new Object[0]));
        AppContext.selectView(1);
    }
}
