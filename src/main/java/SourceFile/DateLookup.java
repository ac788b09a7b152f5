/*
 * Keeps, for one course, each participant's survey event dates in two maps: rows read from the
 * participantsurveyevent table and events added since the last save. loadData refills the saved
 * map from every row with the course id as surveyid and recounts the per-type totals. addEvent and
 * markPrinted put into the pending map and raise the count at once. doSave writes each pending
 * event as an update or insert, then moves it into the saved map. Lookups read both maps.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads and stores the participant event dates of a survey.
 */
public final class DateLookup extends LazyLoadable
{
	/**
	 * Participant record to a map of event type to timestamp, holding the rows read from or
	 * written to the database.
	 */
	private HashMap loadedEvents;
	/**
	 * Same shape as loadedEvents, for events not yet written; doSave empties it only after every
	 * write succeeds.
	 */
	private HashMap pendingEvents;
	/**
	 * Per event type count. The constructor and loadData put 0 for every type, so the unboxing in
	 * putEvent and getPrintedCount never meets a missing entry.
	 */
	private HashMap eventCounts;
	
	public DateLookup(Course2 lesson)
	{
		super(lesson);
		loadedEvents = new HashMap();
		pendingEvents = new HashMap();
		eventCounts = new HashMap();
		for(ParticipantEvent pe : ParticipantEvent.values()) {
			eventCounts.put(pe,0);
		}
	}
	
	@Override
	protected final boolean loadData()
	{
		// Without a course id there are no rows to select, so the maps are left as they are.
		if(((Course2)syncRoot).getId() == null)
			return false;

		// Cleared first so a reload keeps no stale entries, and counts restart at 0 so each row is
		// counted exactly once.
		loadedEvents.clear();
		pendingEvents.clear();
		for(ParticipantEvent pe : ParticipantEvent.values()) {
			eventCounts.put(pe,0);
		}

		PreparedStatementWrapper statement = null;

		try {
			statement = LOG_CONFIG.prepare("SELECT participantid,eventtype,eventdate FROM participantsurveyevent WHERE surveyid=?");
			statement.setInt(1,((Course2) syncRoot).getId());

			for (ResultSetWrapper rs = statement.executeQuery();rs.next();) {
				ParticipantRecord pr = ParticipantRecord.findById(rs.getIntByName("participantid"));
				ParticipantEvent pe = ParticipantEvent.fromDbId(rs.getIntByName("eventtype"));
				
				// Each row read raises the count of its event type by one.
				putEvent(pe,pr,rs.getTimestampByName("eventdate"),loadedEvents,true);
			}

		} finally {
			LOG_CONFIG.close(statement);
		}

		return true;
	}

	/**
	 * Adds or replaces one date in the nested map of the given participant, creating that inner
	 * map on first use; a second date of the same type overwrites the first.
	 */
	private void putEvent(ParticipantEvent pe,ParticipantRecord pr,Timestamp date,HashMap map,boolean incEventCount) {
		HashMap events = (HashMap) map.get(pr);
		
		if(events == null) {
			events = new HashMap();
			map.put(pr,events);
		}
		
		events.put(pe,date);
		if(incEventCount)
			eventCounts.put(pe,((Integer) eventCounts.get(pe)).intValue()+1);
	}
	
	@Override
	protected final boolean doSave()
	{
		final Integer id = ((Course2) syncRoot).getId();

		if(id == null)
			return false;

		Connection c = null;
		PreparedStatement getDate = null;
		PreparedStatement insertDate = null;
		PreparedStatement updateDate = null;

		try
		{
			c = LOG_CONFIG.getConnection(getClass());

			// Survey id is bound once per statement; the participant id is bound per participant
			// and the event type per event, so the inner loop only sets what changes.
			getDate = c.prepareStatement("SELECT participantid FROM participantsurveyevent WHERE surveyid=? AND participantid=? AND eventtype=?");
			getDate.setInt(1,id);

			insertDate = c.prepareStatement("INSERT INTO participantsurveyevent (surveyid,participantid,eventtype,eventdate) VALUES (?,?,?,?)");
			insertDate.setInt(1,id);

			updateDate = c.prepareStatement("UPDATE participantsurveyevent SET eventdate=? WHERE surveyid=? AND participantid=? AND eventtype=?");
			updateDate.setInt(2,id);

			for(ParticipantRecord pr : (Set<ParticipantRecord>)pendingEvents.keySet()) {
				HashMap events = (HashMap) pendingEvents.get(pr);
				Integer prId = pr.data.id;
				
				getDate.setInt(2,prId);
				insertDate.setInt(2,prId);
				updateDate.setInt(3,prId);
				
				for(ParticipantEvent pe : (Set<ParticipantEvent>)events.keySet()) {
					getDate.setInt(3,pe.dbId);
					
					// The select only tests whether a row exists, to choose between update and
					// insert.
					ResultSet rs = getDate.executeQuery();
					
					if(rs.next()) {
						updateDate.setInt(4,pe.dbId);
						updateDate.setTimestamp(1,(java.sql.Timestamp) events.get(pe));
						updateDate.executeUpdate();
					}else {
						insertDate.setInt(3,pe.dbId);
						insertDate.setTimestamp(4,(java.sql.Timestamp) events.get(pe));
						insertDate.executeUpdate();
					}
				}
			}
			
			// Copied after all writes with incEventCount false, since addEvent already counted
			// these events.
			for(ParticipantRecord pr : (Set<ParticipantRecord>)pendingEvents.keySet()) {
				HashMap events = (HashMap) pendingEvents.get(pr);
				
				for(ParticipantEvent pe : (Set<ParticipantEvent>)events.keySet()) {
					putEvent(pe,pr,(Timestamp) events.get(pe),loadedEvents,false);
				}
			}
			
			// On an SQLException this line is not reached, so the pending events stay and a later
			// save rewrites them through the same update-or-insert path.
			pendingEvents.clear();
		} catch (SQLException e)
		{
			Database.closeStatements(getDate, insertDate, updateDate);
			LOG_CONFIG.releaseConnection(c, e);
			return false;
		} catch (Throwable e)
		{
			Database.closeStatements(getDate, insertDate, updateDate);
			LOG_CONFIG.releaseConnection(c, null);
			throw e;
		}

		Database.closeStatements(getDate, insertDate, updateDate);
		LOG_CONFIG.releaseConnection(c, null);
		return true;
	}

	/**
	 * Returns the print date from the saved map, or from the pending map when the saved map has
	 * none, or null when neither has one.
	 */
	public final Date getPrintedDate(ParticipantRecord recipient)
	{
		ensureLoaded();
		Timestamp pd = null;
		
		HashMap pr = (HashMap) loadedEvents.get(recipient);
		if(pr != null)
			pd = (Timestamp) pr.get(ParticipantEvent.QUESTIONNAIRE_PRINTED);
			
		if(pd == null) {
			pr = (HashMap) pendingEvents.get(recipient);
			if(pr != null)
				pd = (Timestamp) pr.get(ParticipantEvent.QUESTIONNAIRE_PRINTED);
		}
		
		return pd;
	}

	@Override
	protected final void onSave(Connection c)
	{
		try
		{
			// Uses the caller's connection and leaves it open, closing only its own statement.
			final PreparedStatement deleteExistingDates = c.prepareStatement("DELETE FROM participantsurveyevent WHERE surveyid=?");
			try {
				deleteExistingDates.setInt(1,((Course2) syncRoot).data.id);
				deleteExistingDates.executeUpdate();
			} finally {
				Database.closeStatements(deleteExistingDates);
			}
			
			// Every row of this survey has just been deleted, so the saved view is emptied to
			// match. Pending events are kept; the counts drop by the removed saved events.
			for(Object events : loadedEvents.values()) {
				for(Object pe : ((HashMap) events).keySet()) {
					eventCounts.put(pe,((Integer) eventCounts.get(pe)).intValue()-1);
				}
			}
			loadedEvents.clear();

		} catch (final Throwable ex)
		{
			throw sneakyThrow(ex);
		}
	}

	public final void markPrinted(ParticipantRecord recipient)
	{
		ensureLoaded();

		// Checks both maps through getPrintedDate, so a print that is still pending also counts.
		if (getPrintedDate(recipient) != null)
			throw new IllegalStateException("Participant " + recipient + " already printed for " + syncRoot);

		addEvent(recipient,ParticipantEvent.QUESTIONNAIRE_PRINTED,new Timestamp(System.currentTimeMillis()));
	}


	public final void addEvent(ParticipantRecord pr,ParticipantEvent pe,Timestamp date) {
		ensureLoaded();

		// The count rises here, before any save.
		putEvent(pe,pr,date,pendingEvents,true);
		pr.dependencies.reset();		
		markModified();	
	}
	
	public final Set getPrintedParticipants() {
		ensureLoaded();
		Set participants = new HashSet();
		
		// Gathered into a set, so a participant printed in both maps appears once.
		for(ParticipantRecord pr : (Set<ParticipantRecord>)loadedEvents.keySet()) {
			if(((HashMap) loadedEvents.get(pr)).get(ParticipantEvent.QUESTIONNAIRE_PRINTED) != null) {
				participants.add(pr);
			}				
		}
		
		for(ParticipantRecord pr : (Set<ParticipantRecord>)pendingEvents.keySet()) {
			if(((HashMap) pendingEvents.get(pr)).get(ParticipantEvent.QUESTIONNAIRE_PRINTED) != null) {
				participants.add(pr);
			}				
		}
		
		return participants;
	}
	
	/**
	 * Counts both saved and pending print events.
	 */
	public final int getPrintedCount() {
		ensureLoaded();
		
		return ((Integer) eventCounts.get(ParticipantEvent.QUESTIONNAIRE_PRINTED)).intValue();
	}

	// Rethrows any throwable without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
