/*
 * Shows the import summary built by ImportPdfFormsAction in a dialog over the main frame. The
 * builder's text is read only when run executes.
 */
package SourceFile;

final class ImportResultRunnable implements Runnable {
	private StringBuilder message;

	private ImportPdfFormsAction action;

	ImportResultRunnable(ImportPdfFormsAction action, StringBuilder message) {
		this.action = action;
		this.message = message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		DialogUtils.openDialog("Verarbeitung abgeschlossen.",
				message.toString(), false, AppFrames.getMainFrame());
	}
}
