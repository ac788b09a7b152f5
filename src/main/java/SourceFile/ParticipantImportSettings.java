/*
 * Shared state of the participant import wizard. As FileSelectionModel it gives the chosen file
 * and the participant list to the CSV import, and its preview is the configured
 * ImportRespondentsAction.
 */
package SourceFile;

import java.io.File;
import java.util.List;

public final class ParticipantImportSettings implements FileSelectionModel, ImportData5 {

	private List participants;

	ImportRespondentsAction importConfig;

	List waves;

	File file;

	@Override
	public final File getFile() {
		return this.file;
	}

	@Override
	public final List getFiles() {
		return this.participants;
	}

	@Override
	public final void setFiles(List partists) {
		this.participants = partists;
	}

	@Override
	public final ImportTask getPreview() {
		return this.importConfig;
	}
}
