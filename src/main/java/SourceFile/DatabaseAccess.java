package SourceFile;

/**
 * Access to the subject whose data the open database holds.
 */
public final class DatabaseAccess {

    private DatabaseAccess() {
    }

    /** The top subject of the open database (the root subject when none is open). */
    public static Subject getDatabase() {
        return AppContext.getCurrentSubject();
    }
}
