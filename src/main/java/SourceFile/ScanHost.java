package SourceFile;

import java.io.File;

/**
 * Owns the input directory; ScanFolders reads it back on every refresh.
 */
public interface ScanHost {
    void setInputDir(File f);
    File getInputDir();

    /** The folder the scans are read from. */
    default File getScanDirectory() {
        return getInputDir();
    }
}
