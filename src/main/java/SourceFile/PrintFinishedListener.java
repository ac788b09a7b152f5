/*
 * Runs once a print job finishes and shows a completion dialog naming the printed file, depending
 * on the owning settings' merge mode, the printer's split state and where the file lies.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;

final class PrintFinishedListener implements Executable {

	private File printedFile;
	private ExamPrintSettings owner;

	PrintFinishedListener(ExamPrintSettings settings, File printedFile) {
		owner = settings;
		this.printedFile = printedFile;
	}

	@Override
	public final void execute() {
		// && binds first: the dialog appears for individual output from an unsplit printer, or
		// whenever the printed file is not a temporary file.
		if (owner.mergeMode == PdfCompositionType.INDIVIDUAL && !owner.printer.isSplit()
			|| !Stuff.isTempFile(printedFile.getAbsolutePath())) {
			UiFactory.showHtmlDialog(
				Messages.getDefaultMessage("printexam.ti.questionnaires.printed"), Messages.getDefaultMessage(
					"printexam.it.questionnaires.printed.detail", printedFile));
		}
	}
}
