package SourceFile;

import java.io.File;
import java.util.Collection;

/**
 * Names the files of evaluation results and remembers the names handed out, so that the files
 * can be listed (merged, attached, opened) afterwards.
 */
public interface ResultExporter {

    /**
     * The absolute path of the file for the document in the folder; title and item name the
     * document, extra is a further part of the name (e.g. an area), or null.
     */
    String export(File folder, ShortTitled title, NamedItem item, String extra);

    /** The paths handed out so far. */
    Collection getEntries();

    default String export(String folder, ShortTitled title, NamedItem item, String extra) {
        return export(new File(folder), title, item, extra);
    }
}
