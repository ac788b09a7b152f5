/*
 * Walks a file tree for the single file whose bare file name matches a glob pattern, and leaves it
 * in found. Entries that can't be visited are skipped. A second match clears found and stops the
 * walk, so found ends null for zero or several matches.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public final class GlobFileFinder extends SimpleFileVisitor {

    private final PathMatcher matcher;
    File found;

    GlobFileFinder(final String pattern) {
        // The pattern is used with the default file system's glob syntax, so characters such as *
        // and ? act as wildcards.
        matcher = FileSystems.getDefault()
                .getPathMatcher("glob:" + pattern);
    }

    @Override
    public FileVisitResult visitFileFailed(final Object file, final IOException exc) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) {
        final Path path = (Path) file;
        final Path name = path.getFileName();
        // getFileName is null for a root path, which can't match.
        if (name != null && matcher.matches(name)) {
            // a second match makes the result ambiguous
            if (found != null) {
                found = null;
                return FileVisitResult.TERMINATE;
            }
            found = path.toFile();
        }
        return FileVisitResult.CONTINUE;
    }
}
