/*
 * Shows the selected catalogs in a plain TreeView, with compact editors for every element type. It
 * defines no toolbar items, and inserting or removing elements through onItemChanged or
 * removeElement does nothing.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class OnlineView extends ContentPanelBase {
    private static final Logger LOG = Logger.getLogger(OnlineView.class);


    public OnlineView(EditorContext tab) {
        super(tab);
        this.treeView = new TreeView(this, tab, false);
    }

    @Override
    public final String getCardName() {
        return OnlineView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Onlinesicht";
    }

    @Override
    public final String getIconName() {
        return "qcview_online";
    }

    @Override
    final AbstractEditor createEditor(Class type, boolean forEdit) {
        return AbstractEditor.createCompactEditor(type, true, false);
    }

    @Override
    public final void removeElement(Block el, boolean toPreview) {
    }

    /**
     * Commits the open editor before the tree is refilled from the context's selected catalogs,
     * then resets the scroll.
     */
    @Override
    public final void reload() {
        this.commitEditor();
        this.treeView.setElements(((EditorContext) this.manager).getSelectedCatalogs());
        this.resetScroll();
    }

    @Override
    public final void onItemChanged(Block el, Block position) {
    }

    @Override
    public final int getDepth() {
        return 2;
    }
}
