package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the png images made from scanned pages (e.g. cut-out number fields); names starting with a dot are skipped.
 */
final class ExtraFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        String lower = Messages.toLowerCaseLocalized(name);
        return !lower.startsWith(".") && (lower.endsWith(".png"));
    }
}
