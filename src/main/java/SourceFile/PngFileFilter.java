/*
 * Accepts names ending in .png, tested after Messages.toLowerCaseLocalized. It rejects names
 * starting with a dot and names ending in .large.png, which are left to the large-PNG filter.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class PngFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File parent, String filename) {
        filename = Messages.toLowerCaseLocalized(filename);
        if (filename.startsWith(".")) {
            return false;
        }
        if (!filename.endsWith(".png") || filename.endsWith(".large.png")) {
            return false;
        }
        return true;
    }
}
