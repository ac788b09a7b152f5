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

    @Override
    public void activate() {
        if (!isCacheable()) {
            rebuild();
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

    /** The icon of the module in the navigation; modules name it getIconName3 or getIconResource. */
    @Override
    public String getIconName() {
        return getIconName3();
    }

    public String getIconName3() {
        return getIconResource();
    }

    public String getIconResource() {
        return super.getIconName();
    }
}
