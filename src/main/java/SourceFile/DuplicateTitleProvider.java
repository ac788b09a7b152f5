package SourceFile;

import java.util.Collection;

final class DuplicateTitleProvider implements StringJoiner {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    DuplicateTitleProvider(KlausurView view)
    {
        this.view = view;
    }
    
    
    /**
     * The label depends only on the selection and comes from DuplicateElementsTask.describeDuplicateProblems.
     */
    @Override
    public final String join(Collection selectedItems)
    {
        return DuplicateElementsTask.describeDuplicateProblems(selectedItems);
    }

}
