/*
 * Creates the flexible IMPP answer sheet print task from the inherited builder and reports a
 * single merged PDF as its output.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class FlexibleSheetGenerator extends PrintJobSettings {

	public FlexibleSheetGenerator(boolean sampleSolution) {
		super(sampleSolution);
	}

	/**
	 * Both arguments are ignored; the map always holds one PDF under ALL_IN_ONE, named from the
	 * current exam's text plus its short name when present.
	 */
	@Override
	public final Map transform(Map clone, File targetPath) {
		return Impp160AnswerSheet.getOutputFiles();
	}


	/**
	 * Builds the print task and clears its title and subject.
	 */
	@Override
	public final BackgroundTask generate(RenderMode printMode, File targetFile,
		CancelListener listener, List prepared, EncryptionLevel encrypted, OutputMode outputMode) {

		final QuestionnaireGenerator2 answerSheetMaker = buildPrinter(printMode, targetFile, listener,
			prepared, encrypted, outputMode);
		answerSheetMaker.fileTitle = "";
		answerSheetMaker.fileSubject = "";
		return answerSheetMaker;
	}
}
