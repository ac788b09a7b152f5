package SourceFile;

/**
 * Deactivates the progress panel when run.
 */
final class DeferredCall implements Runnable {

    /**
     * Associated panel.
     */
    private ProgressListenerPanel panel;

    /**
     * Owning context.
     */
    private Context context;

    /**
     * Create an instance of this class.
     *
     * @param context owning context
     * @param panel   panel associated
     */
    DeferredCall(Context context, ProgressListenerPanel panel) {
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
