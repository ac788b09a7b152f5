/*
 * Print item for a question-sheet file only: every argument other than the file is dropped, and
 * PrintExamsTask just records its path.
 */
package SourceFile;

import java.io.File;
import java.util.List;

final class QuestionSheetEntry extends PrintItem {
	private PrintExamsActionCreator owner;

	QuestionSheetEntry(PrintExamsActionCreator creator, File file,
			List participants2, List tempFiles2, Course2 calDoc2,
			List outputs2) {
		super(creator, file, null, null, null, null);
		owner = creator;
	}

	@Override
	public final boolean isQuestionSheet() {
		return true;
	}
}
