/*
 * Completion callback for a report run. It shows an HTML dialog built from the prefix, the path
 * selected in the given chooser and the suffix, joined by spaces, and shows nothing when no path
 * is selected.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class ReportCompletionListener implements Executable {

	private FileSettingField fileChooser;

	private String title;

	private String messagePrefix, messageSuffix;

	public ReportCompletionListener(
			final FileSettingField _fileChooser, final String _title,
			final String _messagePrefix, final String _messageSuffix) {

		this.fileChooser = _fileChooser;
		this.title = _title;
		this.messagePrefix = _messagePrefix;
		this.messageSuffix = _messageSuffix;
	}

	@Override
	public final void execute() {

		// The path is read when the run finishes, not when the listener is created.
		if (!Stuff.isNullOrEmpty(this.fileChooser.getSelectedPath())) {
			UiFactory.showHtmlDialog(this.title, this.messagePrefix
				+ " " + this.fileChooser.getSelectedPath() + " "
				+ this.messageSuffix);
		}
	}
}
