/*
 * Turns a file name pattern into a unique absolute output path for each exported result. The
 * constructor strips a known extension. export fills the $$...$$ variables, makes the name valid
 * for the file system and resolves it under the output directory. It appends a counter when the
 * same path was already handed out. Every returned path is recorded in order and exposed through
 * getEntries.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class OutputFileNamer implements ResultExporter {

    /**
     * A four-digit, zero-padded counter, so the third use of one name ends in _0002.
     */
    private static final DecimalFormat SUFFIX_FORMAT = new DecimalFormat("0000");
    private String baseName;
    private ArrayList generatedFiles = new ArrayList(5);
    /**
     * Maps each unsuffixed absolute path to the number of repeats it has had so far.
     */
    private HashMap fileCounts = new HashMap();

    public OutputFileNamer(String baseName) {
        // Only one trailing .docx, .pdf or .csv is removed, and the test is case sensitive:
        // report.pdf becomes report, a.b.pdf becomes a.b, and report.PDF is kept whole.
        if (baseName.endsWith(".docx") || baseName.endsWith(".pdf") || baseName.endsWith(".csv")) {
            baseName = baseName.substring(0, baseName.lastIndexOf("."));
        }
        this.baseName = baseName;
    }

    @Override
    public final String export(File outdir, ShortTitled shortTitled, NamedItem namedItem, String area) {
        // The evaluation name is read from the current evaluation at export time, not when the
        // namer is constructed.
        String name = Stuff.replaceVariable(baseName, "evaluation",
                GeneralResultSettings.evalNameSetting.getString(AppContext.getCurrentEvaluation()));
        String sname = Stuff.replaceVariable(name, "type", shortTitled.getShortTitle());
        // Without a group, $$group$$ and $$grouptype$$ become empty.
        if (namedItem != null) {
            sname = Stuff.replaceVariable(sname, "group", namedItem.getShortName());
            sname = Stuff.replaceVariable(sname, "grouptype", namedItem.getLongName());
        } else {
            sname = Stuff.replaceVariable(sname, "group", "");
            sname = Stuff.replaceVariable(sname, "grouptype", "");
        }
        // With a null area, $$bereich$$ is not substituted here.
        if (area != null) {
            sname = Stuff.replaceVariable(sname, "bereich", area);
        }

        File fauswerung = new File(outdir, Stuff.toValidFileName(sname));
        String path = fauswerung.getAbsolutePath();

        // repeated names get a numbered suffix
        if (fileCounts.containsKey(path)) {
            Integer i1 = (Integer) fileCounts.get(path);
            int value = i1.intValue();
            value++;
            fileCounts.put(path, value);

            path = path + "_" + SUFFIX_FORMAT.format(value);
        } else {
            fileCounts.put(path, 0);
        }
        generatedFiles.add(path);
        return path;
    }

    @Override
    public final Collection getEntries() {
        // Returns the live list rather than a copy, so callers also see exports made later.
        return generatedFiles;
    }

    public static String getHelpText() {
        StringBuilder b = new StringBuilder();
        b.append("<html><h2>Muster für Dateinamen</h2>Das Programm ersetzt im Dateinamen folgende ");
        b.append("Spezialvariablen durch die jeweils aktuellen Werte:");
        b.append("<ul>");
        b.append("<li>$$").append("evaluation").append("$$ Name der aktuellen Evaluation</li>");
        b.append("<li>$$").append("type").append("$$ Art der jeweiligen Auswertung</li>");
        b.append("<li>$$").append("group").append(
                "$$ Name der Gruppe, falls vorhanden. Bei Auswertung nach Kategorien wird z.B. der Name der Kategorie eingefügt. </li>");
        b.append("<li>$$").append("grouptype").append(
                "$$ Art der Gruppierung, falls vorhanden. Bei Auswertung nach Kategorien wird z.B. das Wort \"Kategorie\" eingefügt.</li>");

        // $$bereich$$ is only described when evaluation grouping is enabled, while export
        // substitutes it whenever an area is given.
        if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING)) {
            b.append("<li>$$").append("bereich").append("$$ Name des Bereichs, falls vorhanden.</li>");
        }

        b.append("</ul>");
        b.append("Die Dateiendung (meist .pdf) wird automatisch angefügt, diese müssen Sie hier nicht eingeben.");
        b.append("</html>");
        return b.toString();
    }
}
