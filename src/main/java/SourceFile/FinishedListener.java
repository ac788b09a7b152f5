package SourceFile;

/**
 * Runs after an import finishes: notifies perspective listeners with the current scheme's root
 * element and loads the designer's catalog again.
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
        // The import wrote the questions into the database; the designer shows them from there.
        AbstractDesignerView.reloadCatalogs();
    }
    

}
