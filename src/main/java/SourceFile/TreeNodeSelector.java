package SourceFile;

import javax.swing.JComponent;

/**
 * Provides the content of a table or list part of the catalog designer. It hears about element
 * changes like a tree does, but only refreshes its content when a change concerns elements its
 * view shows, which the view's flags decide.
 */
public abstract class TreeNodeSelector implements ItemChangeListener {

    /** The designer whose catalogs are shown. */
    protected final AbstractDesignerView model;

    /** Whether the content shows all levels expanded. */
    protected final boolean expandAll;

    private JComponent component;

    protected TreeNodeSelector(AbstractDesignerView model, boolean expandAll) {
        this.model = model;
        this.expandAll = expandAll;
    }

    /** The list or table panel that shows the content. */
    protected abstract SelectionListPanelBase getModel();

    /** The view flags: which kinds of elements the content shows. */
    public abstract int getFlags();

    /** Makes the component of the content. */
    public abstract JComponent createComponent();

    /** Told that an element of the given parent changed. */
    public abstract void elementChanged(Block item, AbstractQuestionBlock parent);

    /** The component of the content, made on first use. */
    public final JComponent getComponent() {
        if (component == null) {
            component = createComponent();
        }
        return component;
    }

    public void moveElements(AbstractQuestionBlock sourceCategory, AbstractQuestionBlock targetCategory,
            Block firstItem, Integer targetIndex, Integer... flags) {
        if (matchesFlags(firstItem, targetIndex, flags)) {
            refresh();
        }
    }

    public void insertElement(AbstractQuestionBlock parent, Block item, Integer index, Integer... flags) {
        if (matchesFlags(item, index, flags)) {
            refresh();
        }
    }

    public void moveElementGroup(AbstractQuestionBlock source, AbstractQuestionBlock target, Integer toFlag,
            Integer... flags) {
        if (matchesFlags(source, toFlag, flags)) {
            refresh();
        }
    }

    /** Called after the content was loaded again; the default does nothing more. */
    public void onRefresh() {
    }

    /** Loads the content again from the designer's catalogs. */
    public final void refresh() {
        SelectionListPanelBase panel = getModel();
        if (panel != null) {
            panel.reload();
        }
        onRefresh();
    }

    /**
     * Whether a change concerns this content: the element must be one the view shows, and the
     * first flag or one of the others must share a bit with the view's flags.
     */
    protected final boolean matchesFlags(Block item, Integer first, Integer... flags) {
        if (item != null && !item.acceptsMode(getFlags())) {
            return false;
        }
        if (first != null && (first.intValue() & getFlags()) != 0) {
            return true;
        }
        if (flags != null) {
            for (Integer f : flags) {
                if (f != null && (f.intValue() & getFlags()) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
