package SourceFile;

/**
 * Has no fields or methods and carries no state.
 */
public final class EmptyMarker {

    /** Whether the program runs on its database (not, e.g., inside a unit test without one). */
    public boolean isDbBacked() {
        return de.talvano.zensus.Initializer.isDbmsInitialized();
    }

    /** SQL appended to course/catalog queries to limit them to a customer's data; none here. */
    public String getTableSuffix() {
        return "";
    }

    /** Whether the user may open the mail and global settings; no customer extension restricts it. */
    public boolean isSettingsAllowed() {
        return true;
    }
}
