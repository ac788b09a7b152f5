package SourceFile;

/**
 * Runs after an import finishes and notifies perspective listeners with the current scheme's root
 * element.
 */
final class FinishedListener implements Executable {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    FinishedListener(KlausurView view)
    {
        this.view = view;
    }
    
    
    // === event handlers ===
    
    @Override
    public final void execute()
    {
        ((ExamPerspective) view.manager).notifyListeners(Application.getExamDefinition().getPointsInterval(), false);
    }
    

}
