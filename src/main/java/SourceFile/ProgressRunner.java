/*
 * Wraps a call to the given field's showChooser in a Runnable, so that opening the chooser can be
 * handed to any code that executes Runnables.
 */
package SourceFile;

import de.talvano.zensus.gui.FileDbMain;

public final class ProgressRunner implements Runnable {

	private FileSettingField	fileSettingField;
	private FileDbMain			owner;

	public ProgressRunner(FileDbMain owner, FileSettingField fileSettingField) {
		this.owner = owner;
		this.fileSettingField = fileSettingField;
	}

	@Override
	public final void run() {

		fileSettingField.showChooser();
	}
}
