package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the xml files that accompany scanned pages; names starting with a dot are skipped.
 */
final class AdditionalFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        String lower = Messages.toLowerCaseLocalized(name);
        return !lower.startsWith(".") && (lower.endsWith(".xml"));
    }
}
