package SourceFile;

import java.io.File;
import java.io.FileFilter;

/** a file filter accepting only files that are not hidden */
public final class NonHiddenFileFilter implements FileFilter
{
    /**
     * @param pathname file to test
     * @return true iff <code>pathname</code> is not hidden, false otherwise
     */
    @Override
    public final boolean accept(File pathname)
    {
        // Directories are filtered the same way; only the hidden flag decides.
        return !pathname.isHidden();
    }
}
