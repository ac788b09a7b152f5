/*
 * On completion, casts the view's manager to ExamPerspective and has it notify its listeners with
 * the default catalog type's points interval and false.
 */
package SourceFile;

final class RefreshCatalogListener implements CompletionListener
{
    private KlausurView view = null;

    RefreshCatalogListener( final KlausurView view )
    {
        this.view = view;
    }

    @Override
    public final void refresh()
    {
        ((ExamPerspective) view.manager).notifyListeners( SingleCatalogDesigner
                .getDefaultCatalogType().getPointsInterval(), false );
    }
}
