/*
 * Export wizard page that asks for a target directory through a save-directory chooser and stores
 * the choice in ExportSettings.exportDir.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public final class ExportDirectoryStep extends AbstractChooseFileStep {

	protected ExportDirectoryStep() {
		super(null);
	}

	@Override
	public final BackgroundTask createTask() {
		((ExportSettings) data).exportDir = this.getSelectedFile();
		return null;
	}

	@Override
	public final FileChooserMode getDialogType() {
		return FileChooserMode.SAVE_DIR;
	}

	@Override
	@NonNls
	public final String getFileFilter() {
		return "export.participants.export.dir";
	}

	@Override
	public final String getDefaultFileName() {
		return null;
	}

	@Override
	public final String getDialogTitle() {
		return null;
	}
}
