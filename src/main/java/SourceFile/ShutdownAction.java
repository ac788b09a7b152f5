package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.UpdateFile;
import de.talvano.zensus.Initializer;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Background task that ends the process. It optionally shows an information dialog, deletes
 * temporary files, launches a stored update file if the preference names one, then exits with the
 * given code.
 */
final class ShutdownAction extends BackgroundTask {

	private String message;
	private String title;
	private int exitCode;

	ShutdownAction(String message, String title, int exitCode) {
		this.message = message;
		this.title = title;
		this.exitCode = exitCode;
	}

	@Override
	public final void execute() {

		if (message != null) {
			JOptionPane.showMessageDialog(AppContext.getMainWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
		}

		// The preference key depends on test mode; the file is read before the temporary files are
		// deleted and is launched just before exit.
		final File updateSource = AppPreferences.getFilePref(UpdateFile
				.getUpdateFileKey(Initializer.isTestMode()), false);
		Initializer.deleteTempFiles();
		if (updateSource != null) {
			Stuff.launchFile(updateSource.getAbsolutePath());
		}
		// System.exit ends the JVM here, so no later queued task runs.
		System.exit(exitCode);

	}

	@Override
	public final String getName() {
		return "Real shutdown";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_NONE;
	}
}
