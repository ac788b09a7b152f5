package SourceFile;

import java.util.List;

/**
 * A module of the management window whose pages come in groups: the groups always shown, and
 * the groups shown in expert mode only. Modules name them getGroups and getHiddenGroups, or
 * getRows and createRows; each pair falls through to the other and ends in no pages.
 */
public abstract class ModuleBase extends GroupedPage {

    @Override
    protected final AbstractView[][] mainPages() {
        return getRows();
    }

    @Override
    protected final AbstractView[][] sidePages() {
        return createRows();
    }

    public AbstractView[][] getRows() {
        return getGroups();
    }

    public AbstractView[][] createRows() {
        return getHiddenGroups();
    }

    protected AbstractView[][] getGroups() {
        return new AbstractView[0][];
    }

    protected AbstractView[][] getHiddenGroups() {
        return new AbstractView[0][];
    }

    /**
     * A module that is not cacheable builds its pages again each time it is shown, so they show
     * the current data.
     */
    public boolean isCacheable() {
        return true;
    }

    /** Set while the module builds itself again: building activates the page once more. */
    private boolean rebuilding;

    /**
     * A module that is not cacheable is built anew when it is entered without a page shown; while
     * it shows a page, an activation (a refresh of the current view) keeps that page.
     */
    @Override
    public void activate() {
        if (!isCacheable() && !rebuilding && currentPage == null) {
            rebuilding = true;
            try {
                rebuild();
            } finally {
                rebuilding = false;
            }
        }
        super.activate();
    }

    /** Groups from a list of page arrays, in list order. */
    protected static AbstractView[][] toGroups(List groups) {
        return toPageArray(groups);
    }

    protected static AbstractView[][] toRows(List rows) {
        return toPageArray(rows);
    }

    /** The icon file of the module in the navigation; modules name it getIconName3 or getIconResource. */
    public String getIconName3() {
        return getIconResource();
    }

    /** No icon file of its own: the page's default icons are used. */
    public String getIconResource() {
        return null;
    }

    @Override
    public ModuleInfo getIcons() {
        final String icon = getIconName3();
        return icon == null ? super.getIcons() : ModuleInfo.ofIcons(null, IconLoader.loadIcon(icon));
    }

    /** The panel shown beside the module's pages; by default the window's second panel. */
    public DeferredPanel getStatePanel() {
        return super.createContentPanel();
    }

    @Override
    protected DeferredPanel createContentPanel() {
        return getStatePanel();
    }
}
