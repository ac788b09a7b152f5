/*
 * When a save fails, resets the main panel, reloads the current view and stores the panel's target
 * file as input directory.
 */
package SourceFile;

final class FileDbLoadErrorListener implements ErrorLogger {

	private AbstractFileDbWindow window;

	FileDbLoadErrorListener(AbstractFileDbWindow window) {
		this.window = window;
	}

	@Override
	public final void logError(String additionalMessage, Throwable cause) {
		window.provider.reset();
		AppContext.reloadCurrent();

		window.setInputDir(window.provider.getTargetFile());
	}
}
