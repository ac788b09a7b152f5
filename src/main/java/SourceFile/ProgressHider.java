/*
 * Runnable that logs a trace line through ActionRunner's logger and then hides the given progress
 * display.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ProgressHider implements Runnable {
    private Displayable progressDisplay;
    private ActionExecutor owner;

    ProgressHider(ActionExecutor owner, Displayable progressDisplay) {
        this.owner = owner;
        this.progressDisplay = progressDisplay;
    }

    @Override
    public final void run() {
        ActionRunner.getLogger().trace("Hiding progressDisplayer");
        this.progressDisplay.setVisible(false);
    }
}
