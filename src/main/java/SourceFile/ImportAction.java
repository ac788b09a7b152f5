/*
 * Background task that runs the view's import, reached through its launcher, under the localized
 * import title with a single-level progress dialog.
 */
package SourceFile;

final class ImportAction extends BackgroundTask {
	
	private ImportActionLauncher parent;
	
	ImportAction(ImportActionLauncher parent_){
		parent = parent_;
	}

	@Override
	public final void execute() {
		// The view comes from the launcher's final field, which is set once at construction.
		parent.view.runImport();
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("klausrecoimportview.import");
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
