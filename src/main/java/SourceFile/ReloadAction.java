/*
 * Executable that runs the view's import by calling runImport directly.
 */
package SourceFile;

final class ReloadAction implements Executable {
	
	private RecoImportView view;
	
	ReloadAction(RecoImportView view_){
		view = view_;
	}

	@Override
	public final void execute() {
		view.runImport();
	}

}
