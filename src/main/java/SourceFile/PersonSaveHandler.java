/*
 * Gives DeletionHandler the person-specific deletion steps. It checks the referencing tables and
 * deletes the person row, and afterDelete updates the object in memory. Person.mergeInto calls
 * afterDelete only after commit.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Deletion handler for persons.
 *
 */
final class PersonSaveHandler implements DeletionStrategy {

    private Person person;

    /**
     * Create new handler.
     *
     * @param aPerson person
     */
    PersonSaveHandler(Person aPerson) {
        person = aPerson;
    }

    /**
     * True while the person has no id, e.g. after afterDelete cleared it.
     */
    @Override
    public final boolean isNew() {
        if (person.values.id == null) {
            return true;
        }

        return false;
    }

    /**
     * Passes Person.getQueries, lookups on veranstaltung, isttutor, benutzer and istdozent by this
     * id, to checkNoRowsOn.
     */
    @Override
    public final boolean isReferenced(Connection conn) throws SQLException {
        return person.checkNoRowsOn(conn, person.getQueries());
    }

    @Override
    public final PreparedStatement[] buildDeleteStatements(Connection conn)
        throws SQLException {
        PreparedStatement stmt =
            conn.prepareStatement("DELETE FROM person " + "WHERE id=?");
        stmt.setInt(1, person.values.id);
        return new PreparedStatement[] { stmt };
    }

    @Override
    public final void deleteDependents(Connection conn) {
        person.deleteFromDB(conn);
    }

    /**
     * Clearing the id first makes isNew true for this object from now on.
     */
    @Override
    public final void afterDelete() {
        person.clearId();
        person.dispose();
        DataChangeDispatcher.dispatch(ResetHandler.getInstance());
    }
}
