/*
 * Matrix sheet creator whose output map, ignoring both arguments, is the single exam-named PDF
 * built by Impp160AnswerSheet.
 */
package SourceFile;

import java.io.File;
import java.util.Map;

final class Impp160Generator extends MatrixPaperCreator {

	public Impp160Generator(boolean myMode) {
		super(myMode);
	}

	@Override
	public final Map transform(Map clone, File targetPath) {
		return Impp160AnswerSheet.getOutputFiles();
	}
}
