package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.EventQueue;

/**
 * Shows an error message (for a failed action, its full message with the details) on the event
 * dispatch thread.
 */
public final class DialogHost implements Runnable, Executable {
    private final String message;

    public DialogHost(DetailedException2 error) {
        this(error.getFullMessage());
    }

    public DialogHost(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        UiFactory.showErrorMessage(message);
    }

    @Override
    public void execute() {
        if (EventQueue.isDispatchThread()) {
            run();
        } else {
            ActionRunner.invokeOnEdt(this);
        }
    }
}
