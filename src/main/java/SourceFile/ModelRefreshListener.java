package SourceFile;

/**
 * Refreshes the reference group table after an import has completed.
 */
final class ModelRefreshListener implements CompletionListener
{
    private ReferenceGroupView view;

    ModelRefreshListener( final ReferenceGroupView owner )
    {
        view = owner;
    }

    @Override
    public final void refresh()
    {
        // Only repaints the current rows; the participant list is not reloaded.
        view.model.fireTableDataChanged();
    }

}
