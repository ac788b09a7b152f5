package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files left behind and no longer needed: backups and temporary files.
 */
final class DiscardedFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        String lower = Messages.toLowerCaseLocalized(name);
        return !lower.startsWith(".") && (lower.endsWith(".bak") || lower.endsWith(".tmp"));
    }
}
