/*
 * Shows the chooser's save dialog over the owner window and keeps the returned option in result
 * for the caller to read after run.
 */
package SourceFile;

final class SaveDialogRunner implements Runnable {

	private AbstractFileDbWindow		owner;
	private final ValidatingFileChooser	chooser;
	int									result;

	public SaveDialogRunner(AbstractFileDbWindow owner, ValidatingFileChooser chooser) {
		this.owner = owner;
		this.chooser = chooser;
	}

	@Override
	public final void run() {

		result = chooser.showSaveDialog(owner);
	}
}
