/*
 * Keeps the main frame's menus in step with page changes. The export, print and filter items are
 * all enabled together, only when PdfExporter2 reports the 'from' panel as a crosstab. The view
 * menu is bound to that panel when it accepts view options and is otherwise unbound.
 */
package SourceFile;

final class ComponentSwitchListener implements NavigationListener
{
    private MainFrame2 owner;

    ComponentSwitchListener(MainFrame2 owner)
    {
        this.owner=owner;
    }

    public final void onViewSet(QuestionFilter3 activeFilter)
    {
        ViewMenu viewMenu=owner.viewMenu;
    }

    public final void onViewCleared(QuestionFilter3 activeFilter)
    {
        ViewMenu viewMenu=owner.viewMenu;
    }

    public final void onPageChanged(ContentPanel from, ContentPanel to,boolean forward)
    {
        // Menüeinträge je nach Darstellung freischalten
        boolean monadSelected=PdfExporter2.isCrosstab(from);
        owner.exportItem.setEnabled(monadSelected);
        owner.printItem.setEnabled(monadSelected);
        owner.filterItem.setEnabled(monadSelected);

        // Ansicht nur für passende Darstellungen
        if (from instanceof ViewOptionsListener)
        {
            owner.viewMenu.setViewListener((ViewOptionsListener)from);
            owner.viewMenu.validate();

            if(from instanceof ListPanel)
            {
                ViewMenu viewMenu=owner.viewMenu;
                return;
            }
        }
        else
        {
            // The listener is cleared so the view menu does not keep acting on a page that no
            // longer takes view options.
            owner.viewMenu.setViewListener(null);
            owner.viewMenu.validate();
        }
    }
}
