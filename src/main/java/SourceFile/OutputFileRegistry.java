package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Objekte dieser Klasse erzeugen Dateinamen für Auswertungen und merken sie sich.
 */

public final class OutputFileRegistry implements ResultExporter {

    /** Die vorhandenen Dateinamen */
    private ArrayList files = new ArrayList(5);

    /** Die Dateinamenerweiterung */
    private String extension;

    /**
     * Erzeugt eine neue Instanz mit der angegebenen Dateinamenerweiterung.
     */
    public OutputFileRegistry(final String extension) {
        this.extension = extension;
    }

    @Override
    public final String export(final File de, final ShortTitled target, final NamedItem add, final String prefix) {
        final StringBuilder fileName = new StringBuilder();
        // The name comes from the current evaluation in AppContext, not from the arguments. For
        // "WS" and short title "Indikatoren" the base is "WS_Indikatoren".
        final Evaluation ev = AppContext.getCurrentEvaluation();
        fileName.append(ev.getName());
        fileName.append("_");
        fileName.append(target.getShortTitle());
        // The extension is appended after toFileName, so it is not changed by it. Every call is
        // recorded, duplicates included.
        final String res = new File(de, Stuff.toFileName(fileName.toString())).getAbsolutePath() + "." + extension;
        files.add(res);
        return res;
    }

    @Override
    public final Collection getEntries() {
        return files;
    }
}
