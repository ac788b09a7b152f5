/*
 * Stores and reads the scan input folder as an absolute path in the preferences. A null folder is
 * stored as an empty string, and a blank stored value reads back as null.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;

public final class ScanInputDirSetting implements ScanHost {
    @Override
    public final void setInputDir(File f) {
        AppPreferences.set("dir.paper.scan_input", f == null ? "" : f.getAbsolutePath());
    }

    @Override
    public final File getInputDir() {
        String path;
        return Stuff.isBlank(path = AppPreferences.getProperty("dir.paper.scan_input")) ? null : new File(path);
    }
}
