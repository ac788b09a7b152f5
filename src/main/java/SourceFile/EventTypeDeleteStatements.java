/*
 * Supplies the steps that delete one CourseType. isNew tells whether the type has an id, and
 * isReferenced queries the events of the type. buildDeleteStatements prepares the row deletions,
 * and deleteDependents and afterDelete hand work back to the CourseType and announce the change.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Delete an event type if it is not referenced by any event.
 * 
 */
final class EventTypeDeleteStatements implements DeletionStrategy{

    private CourseType courseType;

    
    EventTypeDeleteStatements(CourseType type) {
        courseType = type;
    }

    public final boolean isNew() {
        return courseType.recordData.id == null;
    }
    
    public final boolean isReferenced(Connection c) throws SQLException {
        String e = Initializer.getDbmsSettings().limitClause();
        String sqls[] = {
            "SELECT * FROM veranstaltung WHERE typ=? " +e};
        return courseType.checkNoRowsOn(c, sqls);
    }

    public final PreparedStatement[] buildDeleteStatements(Connection c) throws SQLException {
        // The statements are returned in this order, the type's default catalog rows before the
        // vatyp row itself.
        PreparedStatement p1 = c.prepareStatement("DELETE FROM defaultcatalog WHERE vatyp=?");
        p1.setInt(1, courseType.getId().intValue());
        
        PreparedStatement p2 = c.prepareStatement("DELETE FROM vatyp WHERE id=?");
        p2.setInt(1, courseType.getId().intValue());
        PreparedStatement result[] = {p1,p2};
        return result;
    }

    public final void deleteDependents(Connection c) {
        courseType.deleteFromDB(c);
    }

    /**
     * Clears the id and disposes the type, then dispatches the StopHandler instance through
     * DataChangeDispatcher.
     */
    public final void afterDelete() {
    	courseType.clearId();
        courseType.dispose();
        DataChangeDispatcher.dispatch(StopHandler.getInstance());
    }
}
