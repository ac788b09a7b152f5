package SourceFile;

import java.util.Collection;
import java.util.Vector;

/**
 * Ranking of the course/lecturer entries of a table: for the entry the calculator currently
 * holds, addEntry hands it every questionnaire row to score.
 */
final class RankingReport {

    private final RankingBuilder calculator;

    final String title;
    final String header;
    final String legend;
    final Collection entries;
    final String firstColumnPattern;
    final String lastColumnPattern;

    /** Number of entries scored so far. */
    int entryCount;

    RankingReport(RankingBuilder calculator, String title, String header, String legend, Collection entries,
            String firstColumnPattern, String lastColumnPattern) {
        this.calculator = calculator;
        this.title = title;
        this.header = header;
        this.legend = legend;
        this.entries = entries;
        this.firstColumnPattern = firstColumnPattern;
        this.lastColumnPattern = lastColumnPattern;
    }

    /**
     * Lets the builder visit the rows of its current course; a builder without an accepted course
     * has no rows and scores nothing.
     */
    public void addEntry(RankingBuilder builder) {
        RankingBuilder target = builder != null ? builder : calculator;
        Vector rows = target.getLocalizedNames();
        for (int i = 0; i < rows.size(); i++) {
            ((QuestionnaireRow) rows.elementAt(i)).accept(target);
        }
        entryCount++;
    }
}
