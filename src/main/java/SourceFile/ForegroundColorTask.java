/*
 * Fetches the highlight color and stores it on the progress dialog. It applies the color to the
 * progress bar only when the color is not null.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Color;

final class ForegroundColorTask implements Runnable {

    private ProgressDialog2 target;
    private ActionExecutor parent;

    ForegroundColorTask(ActionExecutor parent, ProgressDialog2 target) {
        this.parent = parent;
        this.target = target;
    }

    @Override
    public final void run() {
        Color color = ActionRunner.getHighlightColor();
        target.foregroundColor = color;
        if (color != null) { // otherwise, the default will be used
            target.progressBar.setForeground(color);
        }
    }
}
