/*
 * Shows the catalog's elements in an item table and marks the view with flag 64's sibling value of
 * 128. Moves, inserts and group moves refresh it only when matchesFlags accepts them. An element
 * change always refreshes it and then reselects the previously selected catalog and cell.
 * onRefresh hands the work to the table's refreshCurrent.
 */
package SourceFile;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class CatalogTableView extends TreeNodeSelector {
    private static final Logger log = Logger.getLogger(CatalogTableView.class);
    public ItemTable view;

    public CatalogTableView(AbstractDesignerView model, ContentPanelBase panel, boolean expandAll) {
        super(model, expandAll);

        view = new ItemTable(panel);
    }

    @Override
    protected final SelectionListPanelBase getModel() {
        return view;
    }

    @Override
    public final int getFlags() {
        // Flag that identifies this table view among the catalog views.
        return 128;
    }

    @Override
    public final JComponent createComponent() {
        return view.table;
    }

    @Override
    public final void elementChanged(Block item, AbstractQuestionBlock parent) {
        // The row, column and catalog are captured before refresh(), so selectItem can put the
        // same selection back once the table has been rebuilt.
        int r = view.getSelectedRow();
        int c = view.getSelectedColumn();
        QuestionCatalog catalog = view.getSelectedItem();

        refresh();

        view.selectItem(catalog, r, c);
    }

    @Override
    public final void moveElements(AbstractQuestionBlock sourceCategory,
                                   AbstractQuestionBlock targetCategory,
                                   Block firstItem,
                                   Integer targetIndex,
                                   Integer... flags) {
        // The refresh is skipped when the moved block and target index don't match the event's
        // flags.
        if (matchesFlags(firstItem, targetIndex, flags)) {
            refresh();
        }
    }

    @Override
    public final void insertElement(AbstractQuestionBlock parent, Block item,
                                    Integer index, Integer... flags) {
        if (matchesFlags(item, index, flags)) {
            refresh();
        }
    }

    @Override
    public final void moveElementGroup(AbstractQuestionBlock source, AbstractQuestionBlock target,
                                       Integer toFlag, Integer... flags) {
        // A group move is checked by its source block, with toFlag used as the index argument.
        if (matchesFlags(source, toFlag, flags)) {
            refresh();
        }
    }

    @Override
    public final void onRefresh() {
        view.refreshCurrent();
    }
}
