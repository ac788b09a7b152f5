package SourceFile;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list of events for a CourseType.
 * 
 */
public final class EventListLoader extends LazyLoadable {
	
	public EventListLoader(CourseType type) {
		super(type);
	}

	protected final void onSave(Connection c) {
	}

	protected final boolean doSave() {
		return false;
	}

	/**
	 * Clears the previous ids and summary first, so after a failed query size() is 0 and
	 * getEvents() returns null.
	 */
	protected final boolean loadData() {
		PreparedStatementWrapper ps = null;
		try {
			eventIds.clear();
			events = null;
			ps = database
					.getPreparedStatement("SELECT id FROM veranstaltung WHERE typ=?");
			ps.setInt(1, ((CourseType) owner).getId().intValue());
			ResultSetWrapper rs = ps.executeQuery();
			if (ps.hasException()) {
				return false;
			}
			while (rs.next()) {
				eventIds.add(Course2.findById(rs.getInt(1)));
			}
			// The summary is built only after all rows are read; it stays null if the loop throws.
			events = new CourseRatingSummary(eventIds);
		} finally {
			database.returnPreparedStatement(ps);
		}

		return true;
	}

	private List eventIds = new ArrayList();

	/**
	 * Number of events. (Triggers loading of data.)
	 */
	public final int size() {
		ensureLoaded();
		return eventIds.size();
	}

	/** May be null before ensureLoaded() or if loading fails. */
	private CourseRatingSummary events;

	public final CourseRatingSummary getEvents() {
		ensureLoaded();
		return events;
	}

    /**
     * Drops the loaded courses, so the next access reads them again.
     */
    public final void invalidate() {
        reset();
    }

    public final int getCourseCount() {
        return size();
    }

    public final CourseRatingSummary getResponseRate() {
        return getEvents();
    }
}
