/*
 * Gives a short reason why a course's questionnaire is not published, or an empty string when
 * nothing blocks it.
 */
package SourceFile;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class PublicationChecks
{
	static
	{
		Logger.getLogger (PublicationChecks.class);
		new SimpleDateFormat ("yyyy-MM-dd-HH-mm");
		String[] pageNames = {"preview", "questionnaire", "pdfquestionnaire", "results"};
		String[] pdfPageNames = {"pdfdetailfreetexts", "pdfdetail", "pdfresults"};
	}

	public static String getPublicationStatusReason (Course2 course)
	{
		String status;
		Permission permission = course.getPaperQuestMode();

		// FROM_EVAL defers to the evaluation's own mode.
		if (permission == Permission.FROM_EVAL)
			permission = course.getEvaluation().getPaperQuestMode();

		// The checks run in order (not allowed, no questions, no printable questionnaire), and the
		// first one that applies wins.
		if (permission == Permission.NOT_ALLOWED)
			status = "not public";
		else if (course.getQuestionsFlat().isEmpty())
			status = "no questions";
		else if (!course.printing.isAvailable())
			status = "no pdfquestionnaire";
		else
			status = "";

		return (status);
	}
}
