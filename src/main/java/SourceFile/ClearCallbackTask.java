/*
 * Runnable that, when run, passes ParallelCourseConfig.fromString of an empty string to the stored
 * Displayable's update; the owner is only stored.
 */
package SourceFile;

final class ClearCallbackTask implements Runnable
{

    private Displayable callback;

    private ActionExecutor owner;

    ClearCallbackTask( final ActionExecutor o, final Displayable listenerPanel )
    {
        owner = o;
        callback = listenerPanel;
    }

    @Override
    public final void run()
    {
        callback.update(ParallelCourseConfig.fromString(""));
    }
}
