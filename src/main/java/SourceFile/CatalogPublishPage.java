/*
 * Grouped page for publishing global catalogs, with three main entries of one view each and no
 * side entries. Its title, description, tooltip and icons are all fixed.
 */
package SourceFile;

public final class CatalogPublishPage extends GroupedPage {

    @Override
    protected final AbstractView[][] mainPages() {
        // Three inner arrays of one view each, in this order: the publishing action, the published
        // global catalogs and the outdated catalogs.
        return new AbstractView[][]{{new PublishQuestionnairesAction()}, {new PublishedGlobalCatalogsPage()}, {new OutdatedCatalogsPanel()},};
    }

    @Override
    protected final AbstractView[][] sidePages() {
        return new AbstractView[0][];
    }

    @Override
    public final String getTitle() {
        return "Kataloge ver\u00f6ff.";
    }

    @Override
    public final String getDescription() {
        return "Globale Kataloge ver\u00f6ffentlichen";
    }

    @Override
    public final String getTooltip() {
        return "Kataloge ver\u00f6ffentlichen";
    }

    @Override
    public final ModuleInfo getIcons() {
        // ModuleInfo.ofNames expands these names to np_katalogverwaltung_normal/_focus.png and
        // np_bg_normal/_focus.png, and the null tooltip means no text is drawn over the icons.
        return ModuleInfo.ofNames("np_katalogverwaltung", "np_bg", null);
    }
}
