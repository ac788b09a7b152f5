package SourceFile;

import java.util.List;

/**
 * A significance test on two answer distributions (counts per ordered answer option, both lists
 * of the same length).
 */
public abstract class StatisticalTest {

    public abstract PValue compute(List first, List second);

    /** Runs the test; see compute. */
    public final PValue test(List first, List second) {
        return compute(first, second);
    }
}
