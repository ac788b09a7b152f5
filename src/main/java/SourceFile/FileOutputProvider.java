package SourceFile;

import java.util.List;

/**
 * A task that writes files and tells which, e.g. so that they can be opened after it finished
 * (AutoOpenChecker) or sent as attachments.
 */
public interface FileOutputProvider {

    /** The paths (String) of the files written, or null if none are known. */
    List getGeneratedFiles();

    default List getFiles() {
        return getGeneratedFiles();
    }

    default List getOutputFiles() {
        return getGeneratedFiles();
    }
}
