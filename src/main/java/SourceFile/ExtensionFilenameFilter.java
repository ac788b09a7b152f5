/*
 * Filename filter for files named exactly the prefix plus a single extension.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class ExtensionFilenameFilter implements FilenameFilter {
    private String prefix;

    ExtensionFilenameFilter(final String namePrefix) {
        this.prefix = namePrefix;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean accept(final File dir, final String name) {
        // Pattern.quote keeps the prefix literal and matches() needs a full match: for "a_",
        // "a_.pdf" passes but "a_.tar.gz" fails.
        return name.matches(Pattern.quote(prefix) + "\\.\\w+$"); //$NON-NLS-1$
    }
}
