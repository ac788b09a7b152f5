/*
 * Lazily holds the mail-log entries of one person within the current evaluation. loadData selects
 * the matching log ids and loads each entry, and every public accessor calls ensureLoaded first,
 * so the list fills on first use. findLatest and countMailLogs scan that list with the same
 * course-and-type filter. addMailLog appends an entry and calls markModified, while onSave deletes
 * all stored rows of the person and then calls reset.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * the detail log of all mail-sending actions for a particular person
 */
public class PersonMailLogs extends LazyLoadable {
	private static final Logger log= Logger.getLogger(PersonMailLogs.class);
	
	private List mailLogs;
	
	public PersonMailLogs(Person owner) {
		super(owner);
        mailLogs= new ArrayList();
    }
	
	@Override
	protected final boolean loadData()
    {
        // A person without an id has no rows to query, so the load returns false without touching
        // the database.
        if (((Person) owner).getId()== null) {
        	return false;
        }
        
        PreparedStatementWrapper objDbStatement= null;
        try {
            objDbStatement= LOG_CONFIG.getPreparedStatement(
                    "SELECT personmaillog.id FROM personmaillog" +
                    " INNER JOIN veranstaltung ON personmaillog.veranstaltungid=veranstaltung.id" +
                    	" AND personmaillog.personid=?" +
                    	" AND veranstaltung.evalid=?");
            objDbStatement.setInt( 1, ((Person) owner).getId().intValue());
            // The join on veranstaltung keeps only logs whose event belongs to the current
            // evaluation.
            objDbStatement.setInt( 2, AppContext.getCurrentEvaluation().getId().intValue());
            ResultSetWrapper objDbResultSet= objDbStatement.executeQuery();
            
            // On a failed query the method returns before the clear, so the list keeps its earlier
            // contents.
            if (objDbStatement.hasException()) {
                return false;
            }
            
            // Clearing before the refill keeps a repeated load from duplicating entries.
            mailLogs.clear();
            while (objDbResultSet.next())
            {
            	mailLogs.add(PersonMailLog.loadFromDB2(Integer.valueOf(objDbResultSet.getIntByName("id"))));
            }
        } finally {
            // Runs on every path, including the early return above, so the statement always goes
            // back to LOG_CONFIG.
            LOG_CONFIG.returnPreparedStatement(objDbStatement);
        }
        
        return true;
    }

	@Override
	protected final boolean doSave()
    {
        // doSave writes nothing itself; it only rejects an owner without an id.
        if (((Person) owner).getId()== null) {
            log.warn("attempt to get value of null");
            return false;
        }
        
        return true;
    }

	public final List getMailLogs() {
	    ensureLoaded();
	    
	    // Callers get a read-only view; additions go through addMailLog.
	    return Collections.unmodifiableList(mailLogs); 
    }

	public final PersonMailLog findLatest(Course2 course, MailType type) {
	    ensureLoaded();
		if (((Person) owner).getId()== null) {
            log.warn("attempt to get value of null");
            return null;
        }
		
	    PersonMailLog latest= null;
	    for (Iterator it= mailLogs.iterator(); it.hasNext (); ) {
	    	PersonMailLog currentLog= (PersonMailLog) it.next();
	        
	        Course2 evaluation= currentLog.getEventId();
	        MailType currentType= currentLog.getMailType();
	        // A log without an event matches every course, and the type is compared by identity.
	        // Example: a log for course A at 10:00 and one without an event at 11:00, both of the
	        // same type, give the 11:00 log for course A.
	        if ((evaluation == null || Objects.equals(evaluation.getKvvId(), course.getKvvId())) && 
	                	currentType== type) { 
	            // Because after is strict, the first of several logs with the same date is kept.
	            if ( latest == null || currentLog.getMailDate().after(latest.getMailDate())) {
	                latest= currentLog;
	            }
	        }
	    }
	    
	    return latest;
    }

	public final Integer countMailLogs(Course2 course, MailType type) {
	    ensureLoaded();
		if (((Person) owner).getId()== null) {
            log.warn("attempt to get value of null");
            // Yields null rather than zero when the owner has no id.
            return null;
        }
		
		int count= 0;
	    for (Iterator it= mailLogs.iterator(); it.hasNext (); ) {
	    	PersonMailLog currentLog= (PersonMailLog) it.next();
	        
	        Course2 evaluation= currentLog.getEventId();
	        MailType currentType= currentLog.getMailType();
	        if ((evaluation == null || Objects.equals(evaluation.getKvvId(), course.getKvvId())) && 
	                	currentType== type) { 
	            count++;
	        }
	    }
	    
	    return Integer.valueOf(count);
    }
	
	public final void addMailLog(Course2 evaluation, MailType type, Date mailDate, Integer mailStatus) {
	    ensureLoaded();
		
	    // The Timestamp copies the milliseconds of mailDate, so a null mailDate throws a
	    // NullPointerException here.
	    mailLogs.add(PersonMailLog.findByData(new PersonMailLogState((Person) owner, evaluation, type, new Timestamp(mailDate.getTime()), mailStatus)));
	    markModified();
	}

	@Override
	protected final void onSave(Connection objDbConnection)
    {
        PreparedStatement objDbStatement = null;
        try {
	        objDbStatement= objDbConnection.prepareStatement(
	                "DELETE FROM personmaillog WHERE personid=?");
	        objDbStatement.setInt( 1, ((Person) owner).values.id);
	        objDbStatement.executeUpdate();
	        objDbConnection.commit();
	        
	        // reset runs only after the commit succeeds; an SQLException skips it.
	        reset();
        } catch( SQLException e) {
            ErrorDispatcher.notifySqlError( e);
        } finally {
            Database.closeStatements(objDbStatement);
        }
    }
}
