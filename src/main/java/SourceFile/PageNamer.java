/*
 * Contract for exporting recognized pages to files, with separate finish and save-to-file
 * operations.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;

public interface PageNamer {
    String exportPage(AbstractRecognizedPage page, File file, boolean withCustomImage);

    void finish();

    void save(File file);
}
