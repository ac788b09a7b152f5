package SourceFile;

/**
 * Refreshes the view once the session action from CrossesReviewSaveListener has finished.
 */
final class CrossesReviewSaveFinishedListener implements Callback2
{
    private CrossesReviewSaveListener owner;

    CrossesReviewSaveFinishedListener(CrossesReviewSaveListener saveActionListener4)
    {
        owner = saveActionListener4;
    }

    @Override
    public final void execute()
    {
        CrossesReviewView.refreshView(this.owner.view);
    }
}
