/*
 * Finish step of a page's leave task: once that task completes, the module activates the next
 * view, starting its enter step.
 */
package SourceFile;

final class ActivatePageCallback implements Executable
{
    private GroupedPage parent;
    private AbstractView nextView;

    ActivatePageCallback(GroupedPage parent, AbstractView nextView) {
        this.parent = parent;
        this.nextView = nextView;
    }

    @Override
    public final void execute()
    {
        parent.activatePage(nextView);
    }
}
