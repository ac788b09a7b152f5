/*
 * Reasons a lock attempt can fail, each carrying a readable description.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum LockFailure {

    LOCKED_BY_OTHER_USER("Locked by other user"),
    LOCKED_BY_OTHER_USERS("Locked by other users"),
    UNKNOWN_REASON("Unknown reason"),
    SQLEXCEPTION("SQL exception"),
    LOCKED_BY_OTHER_CLIENTID("Locked by other client id"),
    LOCKED_BY_OTHER_CLIENTIDS("Locked by other client ids"),
    NO_LOCK_REQUEST("Expected lock request not found"),
    FORCED_LOGOUT("Login requested by other client was not denied");

    /**
     * @param description
     */
    LockFailure(@NonNls String description) {
        this.description = description;
    }

    private String description;

    /**
     * Returns the description instead of the constant name, so LOCKED_BY_OTHER_USER prints as
     * Locked by other user; name() still gives the constant.
     */
    public final String toString() {
        return description;
    }
}
