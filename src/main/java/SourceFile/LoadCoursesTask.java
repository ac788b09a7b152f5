/*
 * Background task that loads every course row of one evaluation. It first counts the rows so
 * progress can be reported. It then hands each row to the course found for its id.
 */
package SourceFile;

final  class LoadCoursesTask extends BackgroundTask
{

	public LoadCoursesTask(Evaluation evaluation)
	{
		this.evaluation = evaluation;
	}

	@Override
	public final void execute()
	{
		PreparedStatementWrapper dbs = null;
		try
		{
			// count first so progress can be reported while loading
			(dbs = Course2.db.prepare("SELECT COUNT (id) FROM veranstaltung WHERE evalid=?")).setInt(1, evaluation.getId().intValue());
			ResultSetWrapper dbresultset;
			(dbresultset = dbs.executeQuery()).next();
			int i = dbresultset.getInt(1);
			// The count statement is released before the variable is reused; finally releases the
			// second one.
			Course2.db.release(dbs);
			(dbs = Course2.db.prepare("SELECT * FROM veranstaltung WHERE evalid=?")).setInt(1, evaluation.getId().intValue());
			ResultSetWrapper dbresultset1 = dbs.executeQuery();
			int j = 1;
			while(dbresultset1.next()) 
			{
				// Progress runs from 1 up to the counted total, e.g. row 3 of 40.
				fireProgress(j++, i, getName(), getName());
				int k;
				Course2 course;
				(course = Course2.findById(k = dbresultset1.getIntByName("id"))).readRow(dbresultset1);
			}
		}
		finally
		{
			Course2.db.release(dbs);
		}
	}

	@Override
	public final String getName()
	{
		return "Lade Veranstaltungsdaten";
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	private Evaluation evaluation;
}
