package SourceFile;

/** 
 * Listener, der einen Selektor aktualisiert, wenn sich die Selektion ändert
 */ 
final class RefreshListener implements ActionCallback {
    private Refreshable target;
    
    RefreshListener(Refreshable target) {
      this.target = target;
    }
    /**
     * Adapts a Refreshable to the change callback; refresh runs after every move.
     */
    @Override
    public final void execute() {
      target.refresh();
    }
  }
