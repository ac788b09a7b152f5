/*
 * Lazily loaded, ordered list of the persons linked to one course in istdozent with a place
 * column. Reads first call ensureLoaded. The setters and adders change the list and mark it
 * modified. doSave deletes the course's rows and reinserts them in list order. onSave only deletes
 * the rows on a given connection.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Iterator;

public final  class LecturerAssignment extends LazyLoadable
{

	public LecturerAssignment(Course2 course)
	{
		super(course);
		lecturers = new TermList();
	}

	/**
	 * Returns the list itself, so changes made through it are not marked modified.
	 */
	public final TermList getTutors()
	{
		ensureLoaded();
		return lecturers;
	}

	@Override
	protected final boolean loadData()
	{
		PreparedStatementWrapper dbs = null;
		try
		{
			(dbs = LOG_CONFIG.prepare("SELECT personid FROM istdozent WHERE veranstaltungid=? ORDER BY place")).setInt(1, ((Course2)syncRoot).getId().intValue());
			ResultSetWrapper dbresultset = dbs.executeQuery();
			// A failed query leaves the list unchanged and reports failure.
			if(dbs.hasException())
				return false;
			lecturers.clear();
			while(dbresultset.next()) 
				lecturers.add(Person.findById(dbresultset.getInt(1)));
		}
		finally
		{
			LOG_CONFIG.release(dbs);
		}
		return true;
	}

	@Override
	public final boolean doSave()
	{
		PreparedStatementWrapper dbs = null;
		try
		{
			(dbs = LOG_CONFIG.prepare("DELETE FROM istdozent WHERE veranstaltungid=?")).setInt(1, ((Course2)syncRoot).getId().intValue());
			dbs.executeUpdate();
			if(dbs.hasException())
				return false;
			// The delete statement is released before the variable is reused; finally releases the
			// insert statement.
			LOG_CONFIG.release(dbs);
			(dbs = LOG_CONFIG.prepare("INSERT INTO istdozent (veranstaltungid, personid, place) VALUES (?,?,?)")).setInt(1, ((Course2)syncRoot).getId().intValue());
			// Places start at 0 here, e.g. [P, Q] is stored as P at 0 and Q at 1.
			int i = 0;
			for(Iterator iterator = lecturers.iterator(); iterator.hasNext();)
			{
				Person person = (Person)iterator.next();
				dbs.setInt(2, person.getId().intValue());
				dbs.setInt(3, i);
				dbs.executeUpdate();
				// Stops at the first failed insert, after the delete and earlier inserts already
				// ran.
				if(dbs.hasException())
					return false;
				i++;
			}

		}
		finally
		{
			LOG_CONFIG.release(dbs);
		}
		return true;
	}

	public final void setLecturers(Collection collection)
	{
		// Replaces the whole list, keeping duplicates, and always marks it modified, even when the
		// content is the same.
		ensureLoaded();
		lecturers.clear();
		Person person;
		for(Iterator iterator = collection.iterator(); iterator.hasNext(); lecturers.add(person))
			person = (Person)iterator.next();

		markModified();
	}

	/**
	 * Appends the person to the list and marks the assignment modified.
	 */
	public final void addLecturer(Person person)
	{
		ensureLoaded();
		lecturers.add(person);
		markModified();
	}

	@Override
	protected final void onSave(Connection connection)
	{
		try
		{
			// try-with-resources closes the statement before any exception reaches the catch.
			try (PreparedStatement preparedstatement = connection.prepareStatement("DELETE FROM istdozent WHERE veranstaltungid=?"))
			{
				preparedstatement.setInt(1, ((Course2)syncRoot).data.id.intValue());
				preparedstatement.executeUpdate();
			}
			return;
		}
		catch(Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
	    throw (T)exception;
	}

	public final TermList getPersons()
	{
		return getTutors();
	}

	/**
	 * Appends the person unless already listed, and marks the assignment modified.
	 */
	public final void add(Person person)
	{
		ensureLoaded();
		// Checks for an existing entry on a copy of the items. It marks the assignment modified
		// even when nothing was added.
		if(!lecturers.copyItems().contains(person))
			lecturers.add(person);
		markModified();
	}

	public final void addAll(Collection persons)
	{
		// Each person goes through add, so persons already listed are skipped.
		for(Iterator iterator = persons.iterator(); iterator.hasNext();)
			add((Person)iterator.next());
	}

	private TermList lecturers;
}
