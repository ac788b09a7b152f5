package SourceFile;

/**
 * The catalogs other users have published: one row listing them for import into the own
 * catalogs. No side pages.
 */
public final class CommunityTab extends GroupedPage
{
    @Override
    protected final AbstractView[][] mainPages()
    {
        return new AbstractView[][] { { new PublishedCatalogsPage() } };
    }

    @Override
    protected final AbstractView[][] sidePages()
    {
        return new AbstractView[0][];
    }

    @Override
    public final String getTitle()
    {
        return "Community";
    }

    @Override
    public final String getDescription()
    {
        return "Von anderen veröffentlichte Fragenkataloge übernehmen";
    }

    @Override
    public final String getTooltip()
    {
        return "Veröffentlichte Kataloge";
    }

    @Override
    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("np_katalogverwaltung", "np_bg", null);
    }
}
