/*
 * Produces fixed answer sheet print tasks: generate passes every argument unchanged to the
 * inherited buildPrinter and returns that generator as the task, with no further adjustment.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.io.File;
import java.util.List;

final class FixedSheetGenerator extends PrintJobSettings {
	public FixedSheetGenerator(boolean sampleSolution) {
		super(sampleSolution);
	}

	@Override
	public final BackgroundTask generate(RenderMode printMode, File targetFile,
		CancelListener listener, List prepared, EncryptionLevel encrypted, OutputMode outputMode) {

		final QuestionnaireGenerator2 answerSheetMaker = buildPrinter(printMode, targetFile, listener, prepared,
			encrypted, outputMode);
				return answerSheetMaker;
	}
}
