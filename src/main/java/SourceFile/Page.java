package SourceFile;

import java.util.List;
import java.util.Map;

/**
 * One permutation of a questionnaire: its name, the external ids of the questions in the order
 * they appear, the display number of each (empty for items that are not graded), the answer
 * order per question external id and the pattern the permutation was made with.
 */
public class Page {

    public final String name;

    /** External ids of the questions, in display order. */
    public final List externalIds;

    /** Display number per entry of externalIds, e.g. "1.2"; "" for items without a number. */
    public final List numbers;

    /** Question external id to the list of answer indices in display order. */
    public final Map answers;

    public final String pattern;

    public Page(String name, List externalIds, List numbers, Map answers, String pattern) {
        this.name = name;
        this.externalIds = externalIds;
        this.numbers = numbers;
        this.answers = answers;
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        return name + " " + externalIds;
    }
}
