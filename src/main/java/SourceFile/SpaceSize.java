package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Size of the answer space of a free text question, as a number of lines. FLEXIBLE stands for a
 * line count typed in by hand.
 */
public enum SpaceSize {
    /** No answer space at all; only exams offer it. */
    NONE(-1, "Kein Antwortfeld"),
    SMALL(4, "Klein (4 Zeilen)"),
    MEDIUM(8, "Mittel (8 Zeilen)"),
    LARGE(16, "Groß (16 Zeilen)"),
    FLEXIBLE(7, "Eigene Zeilenzahl");

    public final int spaceLines;
    /** The same line count, under the name the importers use. */
    public final int lines;
    private final String label;

    SpaceSize(int spaceLines, String label) {
        this.spaceLines = spaceLines;
        this.lines = spaceLines;
        this.label = label;
    }

    /** The fixed size with exactly that many lines, else FLEXIBLE; null gives FLEXIBLE as well. */
    public static SpaceSize fromLines(Integer lines) {
        if (lines != null) {
            for (SpaceSize size : values()) {
                if (size != FLEXIBLE && size.spaceLines == lines.intValue()) {
                    return size;
                }
            }
        }
        return FLEXIBLE;
    }

    /** The sizes an editor offers: NONE only in the exam distribution. */
    public static SpaceSize[] selectableValues() {
        List<SpaceSize> result = new ArrayList<SpaceSize>();
        for (SpaceSize size : values()) {
            if (size != NONE || Initializer.isKlausDistribution()) {
                result.add(size);
            }
        }
        return result.toArray(new SpaceSize[result.size()]);
    }

    @Override
    public String toString() {
        return label;
    }
}
