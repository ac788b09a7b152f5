/*
 * Callback for RecoVerifyView's fetch task; refreshes the current application view.
 */
package SourceFile;

final class RecoVerifyAction implements Executable {
	private RecoVerifyView view;

	RecoVerifyAction(RecoVerifyView view) {
		this.view=view;
	}
	
	public final void execute() {
		AppContext.refreshCurrent();
		
	}
}
