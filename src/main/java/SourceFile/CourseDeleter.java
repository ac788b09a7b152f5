/*
 * Supplies the deletion steps for one course. isNew reports a course without an id. isReferenced
 * delegates the row check to the course. buildDeleteStatements immediately unlinks the course's
 * auth domain and then returns seven prepared, unexecuted deletes for its rows. afterDelete clears
 * the course's id, disposes it and announces the change.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final  class CourseDeleter
	implements DeletionStrategy
{

	CourseDeleter(Course2 course)
	{
		this.course = course;
	}

	@Override
	public final boolean isNew()
	{
		// A course without an id has never been stored.
		if(course.data.id == null)
			return true;
		else
			return false;
	}

	@Override
	public final boolean isReferenced(Connection connection)
		throws SQLException
	{
		return course.checkNoRowsOn(connection, Course2.getStatements());
	}

	@Override
	public final PreparedStatement[] buildDeleteStatements(Connection connection)
		throws SQLException
	{
		PreparedStatement preparedstatement;
		(preparedstatement = connection.prepareStatement("SELECT authdomainid FROM va2domain WHERE veranstaltungid=?")).setInt(1, course.data.id.intValue());
		ResultSet resultset = null;
		try
		{
			// Only the first linked auth domain row is handled. The domain itself is removed once
			// no other link to it remains.
			if((resultset = preparedstatement.executeQuery()).next())
			{
				// unlink the auth domain and drop it once nothing refers to it any more
				int i = resultset.getInt(1);
				AuthDomain.deleteVeranstaltungLink(connection, Integer.valueOf(i), course.data.id);
				if(!AuthDomain.hasLinks(connection, Integer.valueOf(i)))
					AuthDomain.deleteAll(connection, Integer.valueOf(i));
			}
		}
		finally
		{
			// Both the result set and the statement are closed even when the query or the
			// unlinking throws.
			if(resultset != null)
				resultset.close();
			preparedstatement.close();
		}
		// Order matters. pendingdata is deleted through a subquery on pendingquestionnaire, so it
		// must run before those rows go. The course row itself comes last, after all rows that
		// refer to it.
		String[] deleteSql = (new String[] {
			"DELETE from wurdebenutzt WHERE veranstaltungid=?", "DELETE from linkedvas WHERE veranstaltungid=?", "DELETE from vaabo WHERE veranstaltungid=?", "DELETE from pendingdata WHERE pendingid IN (SELECT id FROM pendingquestionnaire WHERE veranstaltungid=?)", "DELETE from pendingquestionnaire WHERE veranstaltungid=?", "DELETE FROM personmaillog where veranstaltungid=?", "DELETE FROM veranstaltung WHERE id=?"
		});
		PreparedStatement apreparedstatement[] = new PreparedStatement[7];
		// Every statement takes the course id as its only parameter.
		for(int j = 0; j < 7; j++)
		{
			apreparedstatement[j] = connection.prepareStatement(deleteSql[j]);
			apreparedstatement[j].setInt(1, course.data.id.intValue());
		}

		return apreparedstatement;
	}

	@Override
	public final void deleteDependents(Connection connection)
	{
		course.deleteFromDB(connection);
	}

	@Override
	public final void afterDelete()
	{
		// The evaluation is taken before the course is cleared and disposed, so its course count
		// can still be invalidated afterwards.
		Evaluation evaluation = course.getEvaluation();
		course.clearId();
		course.dispose();
		evaluation.courseCount.invalidate();
		DataChangeDispatcher.dispatch(LoadHandler.getInstance());
	}

	private Course2 course;
}
