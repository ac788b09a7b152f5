/*
 * Question filter for solution outputs: hides every question in a flagged block and otherwise
 * applies the inherited ItemOrderResolver rule; the constructors only pass their renderer to the
 * base class.
 */
package SourceFile;

public final class SolutionFilter extends ItemOrderResolver {

    public SolutionFilter(SampleSolutionRenderer r) {
        super(r);
    }

    public SolutionFilter(SampleSolutionSheet wr) {
        super(wr);
    }

    public SolutionFilter(ExtendedTableRenderer etr) {
        super(etr);
    }

    public SolutionFilter(KlausSampleSolutionWriter wr) {
        super(wr);
    }

    @Override
    public final boolean isAllowed(final Question3 q, final Person person) {
        if (q.isBlockFlagged()) {
            return false;
        } else {
            return super.isAllowed(q, person);
        }
    }
}
