/*
 * An action that sets the target course's portal flag, publishes its evaluation, and then signals
 * a data change through the dispatcher.
 */
package SourceFile;

public final class PortalEvaluationAction extends ActionBase {

    @Override
    public final String getCommandName() {
        return "Auswertung der Veranstaltung im Portal anzeigen";
    }

    @Override
    public final String getName() {
        return "Auswertung ins Portal stellen";
    }

    @Override
    public final void execute() {
        ((Course2) target).setPortalPublished(true);
        ((Course2) target).publishEvaluation();
        // This runs after both course updates, so the change it signals has already been applied.
        DataChangeDispatcher.dispatch(LoadHandler.getInstance());
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final String format2(Object target) {
        return null;
    }
}
