/*
 * Filter card showing a DetailTableView of the catalogs selected in the EditorContext. Elements
 * are edited with simple editors from AbstractEditor.createSimpleEditor. reload commits the
 * editor, resets the table to the current selection and resets the scroll position. Item change
 * and state change events are ignored.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class FilterView extends ContentPanelBase {
    static {
        Logger.getLogger(FilterView.class);
    }

    public FilterView(EditorContext context) {
        super(context);
        this.treeView = new DetailTableView(this, context);
    }

    @Override
    public final String getCardName() {
        return FilterView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Filtersicht";
    }

    @Override
    public final String getIconName() {
        return "qcview_filter";
    }

    @Override
    final AbstractEditor createEditor(Class elementClass, boolean isStructureView) {
        AbstractEditor editor;
        // Returns whatever createSimpleEditor gives for the class, including null when it has
        // none.
        return (editor = AbstractEditor.createSimpleEditor(elementClass, true)) != null ? editor : null;
    }

    @Override
    public final void onItemStateChanged(Block element, boolean state) {
    }

    @Override
    public final int getDepth() {
        return 32;
    }

    @Override
    public final void reload() {
        this.commitEditor();
        // The selected catalogs are read at each reload, so the table follows selection changes
        // made elsewhere.
        this.treeView.setElements(((EditorContext) this.manager).getSelectedCatalogs());
        this.resetScroll();
    }

    @Override
    public final void onItemChanged(Block catalog, Block block) {
    }
}
