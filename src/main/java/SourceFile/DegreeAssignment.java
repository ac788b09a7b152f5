/*
 * Lazily loaded, ordered list of the degrees linked to one course, kept in va2degree with a place
 * column. Getters first call ensureLoaded. setDegrees replaces the list and marks it modified.
 * doSave rewrites all rows by deleting and then reinserting them in list order. onSave only
 * deletes the course's rows on a given connection.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final  class DegreeAssignment extends LazyLoadable
{

	public DegreeAssignment(Course2 course)
	{
		super(course);
		degrees = new ArrayList(2);
		this.course = course;
	}

	public final List getDegrees()
	{
		ensureLoaded();
		// Callers get a read-only view; changes must go through setDegrees so they are marked
		// modified.
		return Collections.unmodifiableList(degrees);
	}

	@Override
	protected final boolean loadData()
	{
		PreparedStatementWrapper dbs = null;
		try
		{
			(dbs = LOG_CONFIG.prepare("SELECT degreeid FROM va2degree WHERE veranstaltungid=? ORDER BY place")).setInt(1, ((Course2)syncRoot).getId().intValue());
			ResultSetWrapper dbresultset = dbs.executeQuery();
			// On a failed query the list is left as it was and loading reports failure.
			if(dbs.hasException())
			{
				return false;
			} else
			{
				degrees.clear();
				// Degrees are added in stored place order.
				for(; dbresultset.next(); degrees.add(DegreeRow.loadFromDB2(Integer.valueOf(dbresultset.getIntByName("degreeid")))));
				return true;
			}
		}
		finally
		{
			LOG_CONFIG.release(dbs);
		}
	}

	@Override
	public final boolean doSave()
	{
		PreparedStatementWrapper dbs = null;
		try
		{
			(dbs = LOG_CONFIG.prepare("DELETE FROM va2degree WHERE veranstaltungid=?")).setInt(1, ((Course2)syncRoot).getId().intValue());
			dbs.executeUpdate();
			if(dbs.hasException())
			{
				return false;
			} else
			{
				// The delete statement is released before the variable is reused; the finally
				// block releases the insert statement.
				LOG_CONFIG.release(dbs);
				(dbs = LOG_CONFIG.prepare("INSERT INTO va2degree (veranstaltungid, degreeid, place) VALUES (?,?,?)")).setInt(1, ((Course2)syncRoot).getId().intValue());
				// Places start at 1 and follow list order, e.g. [A, B] is stored as A at 1 and B
				// at 2.
				int i = 1;
				for(Iterator iterator = degrees.iterator(); iterator.hasNext();)
				{
					DegreeRow degree = (DegreeRow)iterator.next();
					dbs.setInt(2, degree.getId().intValue());
					dbs.setInt(3, i++);
					dbs.executeUpdate();
					// Stops at the first failed insert, after the delete and any earlier inserts
					// have already run.
					if(dbs.hasException())
						return false;
				}

			}
		}
		finally
		{
			LOG_CONFIG.release(dbs);
		}
		return true;
	}

	public final void setDegrees(List list)
	{
		ensureLoaded();
		// An equal list changes nothing and marks nothing modified.
		if(!degrees.equals(list))
		{
			degrees.clear();
			degrees.addAll(list);
			markModified();
		}
	}

	@Override
	protected final void onSave(Connection connection)
	{
		try
		{
			PreparedStatement preparedstatement;
			preparedstatement = connection.prepareStatement("DELETE FROM va2degree WHERE veranstaltungid=?");
			try
			{
				preparedstatement.setInt(1, ((Course2)syncRoot).data.id.intValue());
				preparedstatement.executeUpdate();
			}
			finally
			{
				preparedstatement.close();
			}
			return;
		}
		catch(Throwable throwable)
		{
			// Rethrows the caught throwable unchanged, including checked SQL exceptions, without
			// declaring them.
			throw sneakyThrow(throwable);
		}
	}
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
	    throw (T)exception;
	}
	public final List getAssignments()
	{
		return getDegrees();
	}

	public final List getItems()
	{
		return getDegrees();
	}

	public final void setAssignments(List list)
	{
		setDegrees(list);
	}

	private List degrees;
	private Course2 course;
}
