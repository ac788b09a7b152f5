/*
 * On Linux, writes a line of umlauts to a temporary file as UTF-8 and reads it back, recording
 * whether the text survived unchanged. On other systems execute leaves the result true. Failure to
 * create, write or read the file raises CatalogException.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class UnicodeCompatCheckAction extends BackgroundTask {
	/**
	 * Stays false until execute runs. execute resets it to true first, so each run starts from a
	 * passing state.
	 */
	private boolean compatible = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		compatible = true;
		if (AppPaths.isLinux()) {
			try {
				// write umlauts as UTF-8 and check that they read back unchanged
				File tempFile = Initializer.createTempFile("unicode", "tst",
						true);
				PrintWriter printWriter = new PrintWriter(tempFile, "UTF-8");
				String encodingTest = "Ä" + "\u00f6" + "\u00df" + "Ü" + "\u00fc";
				printWriter.println(encodingTest);
				printWriter.close();
				BufferedReader reader = Stuff.openReader(tempFile,
						"UTF-8");
				String line = reader.readLine();
				reader.close();
				// Any changed character in the read-back line marks the system incompatible.
				if (!line.equals(encodingTest)) {
					compatible = false;
				}
			} catch (IOException e) {
				throw new CatalogException(
						"Anlegen der Pr\u00fcfdatei fehlgeschlagen.", e);
			}
		}
	}

	/** False when the last check read the umlauts back changed. */
	public final boolean isCompatible() {
		return compatible;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Unicode Kompatibilit\u00e4tspr\u00fcfung";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
