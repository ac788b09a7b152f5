package SourceFile;

/**
 * Runnable that passes a value to the listener panel's update method each time it runs.
 */
final class ClearCallbackTask implements Runnable
{

    private ProgressListenerPanel callback;

    private Context owner;

    ClearCallbackTask( final Context o, final ProgressListenerPanel listenerPanel )
    {
        owner = o;
        callback = listenerPanel;
    }

    @Override
    public final void run()
    {
        callback.update(CourseUtils.fromString(""));
    }
}
