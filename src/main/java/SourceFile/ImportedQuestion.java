/*
 * Holds one question parsed by IliasQuestionImport for the summary page.
 */
package SourceFile;

import java.io.File;
import java.util.List;

public final class ImportedQuestion
{
	String title;
	List answers;
	List correctAnswers;
	Integer points;
	boolean multipleChoice;
	public String ident;
	File image;
}
