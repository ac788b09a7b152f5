/*
 * Callback for RecoCornersView's fetch task; refreshes the current application view.
 */
package SourceFile;

final class RecoCornersAction implements Executable {
	private RecoCornersView view;

	RecoCornersAction(RecoCornersView view) {
		this.view = view;
	}

	public final void execute() {
		AppContext.refreshCurrent();

	}
}
