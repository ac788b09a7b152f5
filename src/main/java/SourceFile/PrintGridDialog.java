package SourceFile;

import org.apache.log4j.Logger;

/**
 * This class allows printing the grid list.
 * This is for real questionnaires.
 */
public class PrintGridDialog extends QuestionnaireFormJob
{
	static {
		Logger.getLogger(PrintGridDialog.class);
	}

	public PrintGridDialog()
	{
		super(GenerationMode.REAL);
	}


	@Override
	public final BackgroundTask getPanel()
	{
		BackgroundTask task = super.getPanel();
		// The listener saves the evaluation after printing, whatever the outcome.
		task.setVolatileFinishedListener(new PrintGridFinishedListener(this));
		return task;
	}


	/**
	 * Checks the input of the form before printing.
	 * @param course The course which is selected.
	 * @return If the printing could not be started because of an input error, a message is returned.
	 * If no error occured, the method will return null.
	 */
	@Override
	public final String format2(Object course)
	{
		// The input must be a Course; any other type fails the cast.
		Course2 selectedCourse = (Course2) course;
		String errorMessage;
		// The superclass checks come first; their message takes precedence.
		if (null != (errorMessage = super.format2(selectedCourse)))
		{
			return errorMessage;
		}
		// The listener saves to the evaluation file, so printing stays blocked until a file name
		// exists.
		if (AppContext.getCurrentFile() == null)
		{
			return "Die Evaluation muss vor dem Drucken gespeichert werden. Da Sie noch keinen Dateinamen festgelegt haben, kann dies nicht automatisch geschehen, weshalb das Drucken deaktiviert ist.";
		}
		return null;
	}
}
