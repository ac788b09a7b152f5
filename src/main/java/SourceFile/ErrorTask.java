package SourceFile;

/**
 *  Zeigt eine Fehlermeldung an
 */
public final class ErrorTask extends BackgroundTask {

    /**
     * Initialisiert die Fehldermeldung
     *
     * @param e Ausnahme deren Nachricht angezeigt werden soll
     */
    public ErrorTask(final DetailedException2 e) {
        this(e.getFullMessage());
    }

    /**
     * Fehlermeldung an den Nutzer
     */
    public ErrorTask(final String msg) {
        // The message is shown only through the finished listener. That is why execute does
        // nothing.
        setFinishedListener(new InvokeLaterCallback(this, msg));
    }

    @Override
    public final void execute() {
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getName() {
        return Messages.getDefaultMessage("errorpopup.ti", new Object[0]);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String succeededMessage() {
        // No success message follows an error display.
        return null;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

}
