/*
 * Accepts names that start with the given prefix, compared case-sensitively on the raw name, and
 * that Bounds.REC_FILTER also accepts for the same parent.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFileFilter implements FilenameFilter {
    private String prefix;

    PrefixFileFilter(String s) {
        this.prefix = s;
    }

    @Override
    public final boolean accept(File parent, String filename) {
        if (!filename.startsWith(prefix)) {
            return false;
        }
        if (!Bounds.REC_FILTER.accept(parent, filename)) {
            return false;
        }
        return true;
    }
}
