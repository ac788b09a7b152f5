package SourceFile;

/**
 * Runs when the save task succeeds; does the same resync that FileDbLoadErrorListener does on failure.
 */
final class DbLoadedListener implements Executable {

	private AbstractFileDbWindow window;

	DbLoadedListener(AbstractFileDbWindow window) {
		this.window = window;
	}

	@Override
	public final void execute() {
		window.provider.reset();
		AppContext.reloadCurrent();
		// The title names the file that was saved (in place of "not saved" after a first save).
		window.updateTitle(window.currentItem == null ? "" : window.currentItem.getTitle());

		window.setInputDir(window.provider.getTargetFile());
		// The file was just saved: resyncing its input dir leaves it unchanged, so quitting asks nothing.
		AppContext.setModified(false);
	}
}
