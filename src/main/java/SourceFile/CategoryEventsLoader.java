/*
 * Lazily loads the courses whose categoryid matches the owning Category and wraps them in a
 * CourseRatingSummary. Both getters call ensureLoaded before reading, so the first access runs the
 * query and later ones reuse the list until invalidate resets it. The save hooks do nothing.
 */
package SourceFile;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: Lädt die Anzahl aller Veranstaltungen einer Category
 */

public final class CategoryEventsLoader extends LazyLoadable
{
  private List events = new ArrayList ();
  private CourseRatingSummary eventGroup;

  public CategoryEventsLoader (Category syncRoot)
  {
    super (syncRoot);
  }

  @Override
  protected final boolean loadData ()
  {
    PreparedStatementWrapper prep = null;
    ResultSetWrapper res = null;
    try
    {
      // Both results are cleared first, so a failed query leaves an empty list and a null summary
      // rather than data from an earlier load.
      events.clear ();
      eventGroup = null;
      prep = db.prepare (
              "SELECT id FROM veranstaltung WHERE categoryid=?");
      prep.setInt (1, ((Category) syncRoot).getId ());
      res = prep.executeQuery ();
      if (prep.hasException ())
      {
        return false;
      }
      while (res.next ())
      {
        // Each id is resolved to its course object one row at a time.
        events.add (Course2.findById (res.getInt (1)));
      }
      eventGroup = new CourseRatingSummary (events);
    }
    finally
    {
      db.close (prep);
    }
    return true;
  }

  @Override
  protected final boolean doSave ()
  {
    return true;
  }

  public final Integer getEventCount ()
  {
    ensureLoaded ();
    return Integer.valueOf (events.size ());
  }

  /**
   * Drops the loaded courses, so the next access counts them again.
   */
  public final void invalidate ()
  {
    reset ();
  }

  public final CourseRatingSummary getEvents ()
  {
    ensureLoaded ();
    return eventGroup;
  }

  @Override
  protected final void onSave (Connection con)
  {
  }
}
