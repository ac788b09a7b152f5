/*
 * Finish step of a page's enter task: once that task completes, the module shows the view without
 * calling its enter hook again.
 */
package SourceFile;

final class ShowPageCallback implements Executable
{
    private GroupedPage parent;
    private AbstractView nextView;

    ShowPageCallback(GroupedPage parent, AbstractView nextView) {
        this.parent = parent;
        this.nextView = nextView;
    }

    @Override
    public final void execute()
    {
        parent.showPageNow(nextView);
    }
}
