package SourceFile;

import java.sql.SQLException;
import java.util.Set;

/**
 * A failed lock with its reason and, depending on the constructor, a client id, the other users or
 * an SQL exception.
 */
public final class LockException extends Exception {

    public LockFailure reason;
    /**
     * Stays 0 unless the client id constructor is used.
     */
    public int clientId;
    private Set otherUsers;
    public SQLException sqlException;

    /**
     * @param reason
     */
    public LockException(LockFailure reason) {
        this.reason = reason;
    }

    /**
     * @param reason
     * @param clientId
     */
    public LockException(LockFailure reason, int clientId) {
        this.reason = reason;
        this.clientId = clientId;
    }

    /**
     * @param reason
     * @param otherUsers
     */
    public LockException(LockFailure reason, Set otherUsers) {
        this.reason = reason;
        this.otherUsers = otherUsers;
    }

    /**
     * @param reason
     * @param sqlException
     */
    public LockException(LockFailure reason, SQLException sqlException) {
        this.reason = reason;
        // Kept in the field only, not set as the cause, so getCause stays null.
        this.sqlException = sqlException;
    }

    /**
     * Stellt der Nachricht den Grund voran.
     *
     * @return
     */
    public final String getMessage() {
        String res;
        res = "Reason: " + reason + "\n";
        // No constructor passes a message to Exception, so the detail comes from the fields.
        if (sqlException != null) {
            res = res + sqlException.getMessage();
        } else if (otherUsers != null) {
            res = res + "Other users: " + otherUsers;
        } else if (clientId != 0) {
            res = res + "Client id: " + clientId;
        }
        return res;
    }
}
