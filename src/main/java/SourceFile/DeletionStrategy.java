package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Knows everything about deleting a certain class.
 *
 */
public interface DeletionStrategy extends PostDeletable {
    /**
     * Checks if the object has not been saved to the db yet
     */
    boolean isNew();

    /**
     * Result decides in DeletionHandler whether deletion proceeds.
     */
    boolean isReferenced(Connection conn) throws SQLException;

    /**
     * Runs before the delete statements.
     */
    void deleteDependents(Connection conn) throws SQLException;

    /**
     * Statements run in array order.
     */
    PreparedStatement[] buildDeleteStatements(Connection conn) throws SQLException;
}
