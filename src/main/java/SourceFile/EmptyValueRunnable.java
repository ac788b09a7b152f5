/*
 * Runnable that, when run, shows the target a value obtained by parsing an empty string with
 * ParallelCourseConfig.
 */
package SourceFile;

final class EmptyValueRunnable implements Runnable
{
    private Displayable target;
    private ActionExecutor owner;

    EmptyValueRunnable(ActionExecutor owner, Displayable target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void run()
    {
        this.target.display(ParallelCourseConfig.parse(""));
    }
}
