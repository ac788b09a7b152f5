/*
 * Wraps one JDBC connection with the bookkeeping a pool needs: whether it is in use or pinned,
 * when it was last taken, and whether it is marked for removal. setInUse reports each change to
 * the owning statistics object and stamps the time of use. markStale or markToBeKilled then flags
 * the store, and closeIfExpired closes it once it has been idle long enough. Every method except
 * closeConnection2 synchronizes on the store, so the flags stay consistent when several threads
 * call these methods.
 */
package SourceFile;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

class ConnectionStore {

    private static final Logger log = Logger.getLogger(ConnectionStore.class);

    /**
     * Package-visible and set to null by closeConnection2, so code that reads it directly must
     * expect null once the store is closed.
     */
    Connection connection;
    private static int counter = 0;
    private ConnectionPoolStatistics owner;
    String name;
    HashMap attributes;
    private boolean inUse;
    private boolean pinned;
    private Date lastUse;
    private boolean toBeKilled;

    /**
     * Creates a store for the given connection.
     *
     * @param owner
     * @param connection
     */
    ConnectionStore(ConnectionPoolStatistics owner, Connection connection) {
        this.owner = owner;

        // A static counter combined with the creation time keeps names apart between stores; the
        // name shows up in log output and in toString.
        this.name = "ConStore " + (counter++) + " " + System.currentTimeMillis();
        this.attributes = new HashMap();
        this.inUse = false;
        this.toBeKilled = false;
        this.lastUse = null;
        this.connection = connection;
    }

    /**
     * Once toBeKilled is set, this method never clears it. Otherwise the store is marked when its
     * last use lies before lastAllowedUse. A store never put in use has no lastUse and is not
     * marked, and the comparison runs while holding the argument's monitor.
     */
    public synchronized boolean markStale(Date lastAllowedUse) {
        if (!this.toBeKilled)
            synchronized (lastAllowedUse) {
                this.toBeKilled = ((lastUse != null && lastUse.before(lastAllowedUse)));
            }
        return this.toBeKilled;
    }

    /**
     * Marks this store to be killed; the argument is ignored.
     *
     * @param toBeKilled
     */
    public synchronized void markToBeKilled(boolean toBeKilled) {
        this.toBeKilled = true;
    }

    public synchronized boolean isInUse() {
        return inUse;
    }

    public synchronized void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Sets, if this connection is in use or not.
     *
     * @param inUse
     */
    public synchronized void setInUse(boolean inUse) {
        // The owner's used-connection count changes only on a real change of state, so calling
        // setInUse(true) twice counts once. Each take refreshes lastUse and reuses the same Date
        // object.
        if (inUse) {
            if (!this.inUse) {
                owner.incrementUsedConnections();
            }
            if (lastUse == null) lastUse = new Date();
            lastUse.setTime(System.currentTimeMillis());
        } else {

            if (this.inUse) {
                owner.decrementUsedConnections();
            }
        }
        this.inUse = inUse;
    }

    /**
     * Schließt die DB-Verbindung und protokolliert dies.
     */
    public final void closeConnection2() {
        try {
            log.debug("closing connection of " + name + "..");
            if (connection != null) {
                // The close is counted before close() runs, so a close that throws is still
                // counted.
                owner.incrementClosed();
                connection.close();
            }
            log.debug("ConnectionStore " + name + ": DB-Connection closed!");
        } catch (SQLException e) {
            log.error("Failed to close the connection for " + name, e);
        } catch (Throwable t) {
            log.error("Thowable caught during closeConnection", t);
        } finally {
            if (log.isDebugEnabled()) {
                log.debug("Setting the internal connection of " + name + " to null");
            }
            // The reference is dropped in every case, even when close() failed, so a second call
            // neither closes nor counts again.
            connection = null;
        }

    }

    public synchronized boolean closeIfExpired() {
        // Only stores marked toBeKilled are closed, and only 300000 ms (5 minutes) or more after
        // their last use; a store never put in use is closed at once.
        if (toBeKilled) {
            // Example: if lastUse was 400000 ms ago, duration is 400000, which is at least 300000,
            // so the store is counted as a timeout and its connection is closed.
            final long duration = System.currentTimeMillis() - (lastUse == null ? 0L : lastUse.getTime());
            final boolean closing = (duration >= 300000L);
            if (log.isDebugEnabled()) {
                log.debug("last use of " + name + " happend " +
                        duration + " ms ago; timeout: 300000");
            }
            if (closing) {
                owner.incrementTimeouts();
                closeConnection2();
            }
            return closing;
        }
        log.warn("closeConnectionIfToBeKilledAndTooOld() called but store not marked 'toBeKilled':" + this);
        return false;
    }

    public synchronized String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("name=").append(name).append("; used=").append(inUse).append("; lastUse=").append(lastUse).append("; toBeDeleted=").append(toBeKilled).append("\n");
        buf.append("con=").append(connection);
        return buf.toString();
    }

    public synchronized boolean isPinned() {
        return pinned;
    }
}
