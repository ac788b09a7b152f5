/*
 * Catalog-management module with two groups of one view each: the question catalog page and its
 * archive view. It has no side pages, even in expert mode.
 */
package SourceFile;

public final class CatalogsPage extends GroupedPage
{
    public CatalogsPage()
    {
    }

    @Override
    public final ModuleInfo getButtonIcons()
    {
        return ModuleInfo.ofNames("np_katalogverwaltung", "np_bg", null);
    }

    @Override
    public final String getButtonLabel()
    {
        return "Katalogverwaltung";
    }

    @Override
    protected final AbstractView[][] mainPages()
    {
        // With two groups, GroupedPage sets no default page, and because the first group holds one
        // view, the question catalog page is shown first. Each call builds new views.
        return (new AbstractView[][] {
            {
                new QuestionCatalogPage()
            }, {
                new QuestionCatalogArchiveView()
            }
        });
    }

    @Override
    protected final AbstractView[][] sidePages()
    {
        return new AbstractView[0][];
    }

    @Override
    public final String getDescription()
    {
        return "Fragenkataloge verwalten und verknüpfen";
    }

    @Override
    public final String getTitle()
    {
        return "Fragenkataloge verwalten";
    }
}
