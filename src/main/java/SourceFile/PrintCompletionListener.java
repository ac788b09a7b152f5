/*
 * Reports a finished print run: buildPrinter registers one as the printer's finished listener,
 * passing the settings, the absolute output path and the output File.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;

final class PrintCompletionListener implements Executable {

	private String outputPath;

	private File outputFile;

	private PrintJobSettings settings;

	PrintCompletionListener(PrintJobSettings settings, String target, File outputFile) {
		super();
		this.settings = settings;
		this.outputPath = target;
		this.outputFile = outputFile;
	}

	@Override
	public final void execute() {
		// INDIVIDUAL mode skips Stuff.openFile and always shows the dialog; other modes show it
		// only when opening the path fails.
		if (this.settings.mergeMode == PdfCompositionType.INDIVIDUAL
				|| !Stuff.openFile(this.outputPath)) {
			UiFactory.showHtmlDialog(
					Messages
							.getDefaultMessage("printexam.ti.questionnaires.printed"),
					Messages
							.getDefaultMessage(
									"printexam.it.questionnaires.printed.detail",
									outputFile));
		}
	}
}
