/*
 * Mail dialog that sends a message to the lecturers of the selected courses. It uses a
 * fixed-recipient editor and a lecturer mail job that is built lazily.
 */
package SourceFile;

import java.util.List;

public final class EmailToLecturersDialog extends MailDialog
{
	private LecturerMailJob lecturerEmail;

	@Override
	protected final MailEditor createMailEditor()
	{
		return new SimpleMailEditor(getMailContext(), false, this, this);
	}
	
	@Override
	protected final String getSettingsKey()
	{
		return "GenericEmailToDozentenDialog";
	}
	
	@Override
	protected final String getDefaultSubject()
	{
		return "Nachricht zur Evaluation";
	}
	
	/**
	 * Standard Constructor
	 */
	public EmailToLecturersDialog()
	{
		super("E-Mail an die Dozenten senden");
	}
	
	@Override
	public final String getName()
	{
		return "E-Mail an die Dozenten senden";
	}
	
	@Override
	public final String getErrorTitle()
	{
		return "E-Mail an die Dozenten senden";
	}

	 @Override
	 final boolean isRecipientEditable()
	 {
		 return false;
	 }
	 
	@Override
	public final MailAction getMailAction()
	{
		// The job is created once and reused on later calls, so getPanel hands back the same job.
		if (this.lecturerEmail == null)
		{
			this.lecturerEmail = new LecturerMailJob();
		}
		
		return this.lecturerEmail;
	}
	
	@Override
	protected final boolean isGenericMail()
	{
		return false;
	}
	
	@Override
	public final BackgroundTask getPanel()
	{
		super.getPanel();
		// Takes the dialog target as the list of lecturers. This expects getMailAction to have
		// created the job already.
		this.lecturerEmail.lecturers = (List) this.target;
		
		return this.lecturerEmail;
	}
	
	@Override
	public final String check(Object input)
	{
		List recipients = (List) input;
		
		// A null or empty selection is rejected with a message, and any other list passes.
		if ((recipients == null) || recipients.isEmpty())
		{
			return "Nichts ausgewählt.";
		}
		
		return null;
	}
}
