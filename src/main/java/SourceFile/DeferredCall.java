package SourceFile;

/**
 * Deactivates the progress panel when run.
 */
final class DeferredCall implements Runnable {

    /**
     * Associated panel.
     */
    private Displayable panel;

    /**
     * Owning context.
     */
    private ActionExecutor context;

    /**
     * Create an instance of this class.
     *
     * @param context owning context
     * @param panel   panel associated
     */
    DeferredCall(ActionExecutor context, Displayable panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public final void run() {
        // Running this only turns the panel off. The panel is set at construction and never
        // reassigned.
        this.panel.setActive(false);
    }
}
