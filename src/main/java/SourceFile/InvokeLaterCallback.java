/*
 * Keeps an ErrorTask and a label; execute hands this object to a new ErrorDialogRunnable, which
 * the AWT event queue runs later.
 */
package SourceFile;

import java.awt.EventQueue;

final class InvokeLaterCallback implements Executable {

    final String label;
    private ErrorTask owner;

    InvokeLaterCallback(final ErrorTask owner, final String label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void execute() {
        EventQueue.invokeLater(new ErrorDialogRunnable(this));
    }

}
