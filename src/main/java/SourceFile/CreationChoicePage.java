package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Page which lets the user decide which kind of files should be created.
 */
final class CreationChoicePage extends ChoicePage {
    /**
     * CreationChoicePage.
     */
    protected CreationChoicePage() {
        super(true);
    }

    /** {@inheritDoc} */
    @Override
    public final void prepare() {
        // Copied into a new list so removing an entry leaves the collection from getAvailable
        // untouched. resultType must already be set, because a null value throws in the check
        // below.
        Collection<GroupingType> available = new ArrayList<>(GroupingType.getAvailable());

        // grouping by degree is only offered for the detailed evaluation
        if (!((EvalResultSettings) data).resultType.equals(EvalResultType.EVALRESULT_DETAIL_ALL)) {
            available.remove(GroupingType.GROUP_BY_DEGREE);
        }

        configure("Was soll erzeugt werden?", available);
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        ((EvalResultSettings) data).groupingType = (GroupingType) getSelectedValue();
        return null;
    }
}
