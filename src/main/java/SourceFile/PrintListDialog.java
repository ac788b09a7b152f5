package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Dialog for printing lists.
 * This is for real questionnaires.
 */
public class PrintListDialog extends DatedQuestionnaireJob
{
	static {
		Logger.getLogger(PrintListDialog.class);
	}

	public PrintListDialog()
	{
		super(GenerationMode.REAL);
	}


	@Override
	public final BackgroundTask getPanel()
	{
		BackgroundTask task = super.getPanel();
		// The listener saves the evaluation after printing, whatever the outcome.
		task.setVolatileFinishedListener(new PrintListFinishedListener(this));
		return task;
	}


	/**
	 * Checks the input of the form before printing.
	 * @param course The selected input, a list.
	 * @return If the printing could not be started because of an input error, a message is returned.
	 * If no error occured, the method will return null.
	 */
	@Override
	public final String format2(Object course)
	{
		// The input must be a List; any other type fails the cast.
		List dates = (List)course;
		String errorMessage;
		// The superclass checks come first; their message takes precedence.
		if (null != (errorMessage = super.format2(dates)))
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
