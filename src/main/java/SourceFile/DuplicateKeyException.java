package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * Exception that is raised if a duplicate key was tried to insert into the
 * database.
 */
public final class DuplicateKeyException extends LookupException {
    /**
     * key "x" gives the message "Duplicate key: x".
     */
    public DuplicateKeyException(@NonNls String key) {
        super("Duplicate key: " + key);
    }
}
