/*
 * Marks the results of the target course as not public, saves the change and notifies listeners
 * through the load handler; the target must be a Course2.
 */
package SourceFile;

public final class RemoveEvaluationFromPortalAction extends ActionBase {

	@Override
	public final String getCommandName() {
		return "Auswertung der Veranstaltung aus dem Portal entfernen";
	}

	@Override
	public final void execute() {
		((Course2) target).setResultsPublic(false);
		((Course2) target).writeChanges();
		// The dispatch comes after writeChanges so that listeners reload the state that was saved.
		DataChangeDispatcher.dispatch(LoadHandler.getInstance());
	}

	@Override
	public final String getName() {
		return "Auswertung aus Portal entfernen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final String format2(Object candidate) {
		return null;
	}
}
