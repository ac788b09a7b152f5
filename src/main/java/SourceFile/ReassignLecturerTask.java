/*
 * Background task that moves a course's ratings from one lecturer id to another through
 * Course2.moveEvaluations, with both flags false. Its progress dialog is delayed.
 */
package SourceFile;

final  class ReassignLecturerTask extends BackgroundTask
{

	ReassignLecturerTask(Course2 course, int i, int j)
	{
		this.course = course;
		fromId = i;
		toId = j;
	}

	@Override
	public final void execute()
	{
		Course2.moveEvaluations(course, fromId, toId, false, false);
	}

	@Override
	public final String getName()
	{
		return "Bewertungen auf neue/n Dozent/in umh\344ngen";
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	private Course2 course;
	private int fromId;
	private int toId;
}
