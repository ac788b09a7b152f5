/*
 * Accepts names ending in .large.png, tested after Messages.toLowerCaseLocalized, and rejects
 * names starting with a dot. The parent directory is unused.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class LargePngFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File parent, String filename) {
        filename = Messages.toLowerCaseLocalized(filename);
        if (filename.startsWith(".")) {
            return false;
        }
        if (!filename.endsWith(".large.png")) {
            return false;
        }
        return true;
    }
}
