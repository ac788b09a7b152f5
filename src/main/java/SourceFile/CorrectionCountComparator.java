/*
 * Orders files by how many non-ignored corrections their recognized pages still need, highest
 * first. Files whose page data the cache cannot supply sort before all others, and equal counts
 * fall back to the supplied comparator on the files themselves.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

final class CorrectionCountComparator implements Comparator {

    private RecDataCache pageSource;
    private Comparator fallback;

    public CorrectionCountComparator(@NotNull RecDataCache pageSource, @NotNull Comparator fallback) {
        this.pageSource = pageSource;
        this.fallback = fallback;
    }

    @Override
    public final int compare(Object first, Object second) {
        File firstFile = (File) first;
        File secondFile = (File) second;
        AbstractRecognizedPage firstPage = this.pageSource.fetchRecData(firstFile);
        AbstractRecognizedPage secondPage = this.pageSource.fetchRecData(secondFile);
        if (firstPage == null) {
            // Two missing pages compare as equal, and a missing page sorts before a present one.
            return secondPage == null ? 0 : -1;
        } else if (secondPage == null) {
            return 1;
        } else {
            // pages with more open corrections come first
            int firstCount = firstPage.getNotIgnoredNeedsCorrectionCount();
            int secondCount = secondPage.getNotIgnoredNeedsCorrectionCount();
            // Math.signum clamps the difference to -1, 0 or 1, which also avoids int overflow in
            // the return value. For example, counts 2 and 5 give 5 - 2 = 3, so the method returns
            // 1 and the file with 5 sorts first.
            return firstCount != secondCount ? (int) Math.signum((double) (secondCount - firstCount)) : this.fallback.compare(firstFile, secondFile);
        }
    }
}
