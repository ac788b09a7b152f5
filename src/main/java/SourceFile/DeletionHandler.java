/*
 * Runs deletions described by a DeletionStrategy on a transaction connection. isDeletable returns
 * the strategy's isReferenced result. delete skips unsaved objects, runs executeDelete, commits,
 * and only then calls afterDelete.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Handles the deletion of certain objects.
 *
 */
public class DeletionHandler {
    private static final Logger logger = Logger.getLogger(DeletionHandler.class);
    private static Database db = Initializer.getDbmsHolder();
    public DeletionStrategy strategy;

    public DeletionHandler(DeletionStrategy strategy2) {
        strategy = strategy2;
    }

    /**
     * Checks if a certain Object can be deleted safely.
     *
     * @return Returns <code>true</code> if the object is deletable, otherwise returns <code>false</code>
     */
    public final boolean isDeletable() {
        // Any SQLException makes the answer false; otherwise it is whatever isReferenced returned.
        boolean referenced = false;
        SQLException sqlexc = null;
        Connection conn = null;

        try {
            conn = db.getTransactionConnection2(getClass());
            referenced = strategy.isReferenced(conn);
        } catch (SQLException e) {
            logger.error("", e);
            sqlexc = e;
            referenced = false;
        } finally {
            db.returnTransactionConnection2(conn, sqlexc);
        }

        if (sqlexc != null) {
            return false;
        } else {
            return referenced;
        }
    }

    /**
     * As a rule, {@link Deletable}s should check if they can delete an object.
     *
     * @see Deletable#canDelete()
     */
    public final void delete() {
        // An unsaved object has no row, so no connection is opened and nothing is deleted.
        if (strategy.isNew()) {
            // can't delete an unsaved object
            return;
        }

        SQLException sqlexc = null;
        Connection conn = null;

        try {
            conn = db.getTransactionConnection2(getClass());
            PostDeletable postDel = executeDelete(conn);
            // only commit if all went well
            conn.commit();
            // afterDelete runs only when executeDelete and commit both completed; a SQLException
            // skips it.
            postDel.afterDelete();
        } catch (SQLException e) {
            logger.error("", e);
            ErrorDispatcher.notifySqlError(e);

            sqlexc = e;
        } finally {
            // The connection is handed back together with the caught exception, or null when no
            // exception occurred.
            db.rollbackTransactionConnection(conn, sqlexc);
        }
    }

    public final PostDeletable executeDelete(Connection conn) throws SQLException {
        PostDeletable postDel;

        // Deletion goes ahead only when the strategy's isReferenced returns true; otherwise the
        // thrown SQLException stops delete before the commit.
        if (strategy.isReferenced(conn)) {
            // Dependents are removed first, on the same connection, before the strategy's own
            // DELETE statements run.
            strategy.deleteDependents(conn);

            PreparedStatement[] arr$ = strategy.buildDeleteStatements(conn);
            int len$ = arr$.length;

            try {
                for (int i = 0; i < len$; i++) {
                    PreparedStatement delStmt = arr$[i];
                    delStmt.executeUpdate();
                }
            } finally {
                // The statements are closed even when an executeUpdate throws.
                Database.closeStatements(arr$);
            }

            postDel = strategy;
        } else {
            throw new SQLException("not deletable");
        }

        return postDel;
    }
}
