/*
 * After the skip task finishes, refreshes this view and then reloads the host tab.
 */
package SourceFile;

final class ReviewFinishedListener implements Callback2
{
    private CrossesReviewView view;

    ReviewFinishedListener(CrossesReviewView crossesReviewView)
    {
        view = crossesReviewView;
    }

    @Override
    public final void execute()
    {
        CrossesReviewView.refreshView(this.view);
        this.view.host.reload();
    }
}
