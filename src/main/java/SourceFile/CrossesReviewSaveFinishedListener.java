package SourceFile;

/**
 * Refreshes the view once the session action from SaveActionListener4 has finished.
 */
final class CrossesReviewSaveFinishedListener implements Callback2
{
    private SaveActionListener4 owner;

    CrossesReviewSaveFinishedListener(SaveActionListener4 saveActionListener4)
    {
        owner = saveActionListener4;
    }

    @Override
    public final void execute()
    {
        CrossesReviewView.refreshView(this.owner.view);
    }
}
