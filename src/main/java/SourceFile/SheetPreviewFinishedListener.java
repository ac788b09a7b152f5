package SourceFile;

/**
 * Listener refreshing the views after the sheets have been generated
 */
final class SheetPreviewFinishedListener implements Executable {

	private PreviewSheetsAction owner;

	SheetPreviewFinishedListener(PreviewSheetsAction owner) {
		this.owner = owner;
	}

	/**
	 * Views are reloaded before the window refresh, so the repaint shows the new sheets.
	 */
	@Override
	public final void execute() {
		// reload the views
		AppContext.reloadCurrent();
		// .. and do a full window refresh
		AppContext.refreshCurrent();
	}

}
