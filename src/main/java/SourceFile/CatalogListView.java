/*
 * Shows the catalog's elements as a question list and marks the view with flag 64. Moves, inserts
 * and group moves refresh it only when matchesFlags accepts the event. Any element change
 * refreshes it unconditionally. Each refresh ends in onRefresh, which reattaches a listener to
 * every panel and re-validates the designer's toolbar items against the list's current selection.
 */
package SourceFile;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class CatalogListView extends TreeNodeSelector {
    private static final Logger log = Logger.getLogger(CatalogListView.class);
    /**
     * Created once in the constructor and returned by both getModel and createComponent, so the
     * selector and the displayed component share one list.
     */
    public QuestionListView view;

    public CatalogListView(AbstractDesignerView model, ContentPanelBase panel) {
        super(model, false);

        view = new CodeplanQCQuestionView(panel);
    }

    @Override
    protected final SelectionListPanelBase getModel() {
        return view;
    }

    @Override
    public final int getFlags() {
        // Flag that identifies this view. The sibling views return 128, 256, 1024 and 32.
        return 64;
    }

    @Override
    public final JComponent createComponent() {
        return view.component;
    }

    @Override
    public final void onRefresh() {
        // The toolbar's checks read this list's selection, so they are asked after each load and,
        // through each catalog table's listener, on each change of selection in it.
        for (Object panel : view.panels) {
            ((SelectableItemPanel) panel).listener = this::onRefresh;
        }
        // Each toolbar item receives the full current selection, so it can enable or disable
        // itself for an empty, single or multiple selection.
        for (FormItem item : view.designer.getToolbarItems()) {
            item.validate(view.getSelectedItems());
        }
    }

    @Override
    public final void elementChanged(Block item, AbstractQuestionBlock parent) {
        // There is no flag check here, unlike the move and insert handlers, so every change
        // refreshes the list.
        refresh();
    }

    @Override
    public final void moveElements(AbstractQuestionBlock sourceCategory,
                                   AbstractQuestionBlock targetCategory,
                                   Block firstItem,
                                   Integer targetIndex,
                                   Integer... flags) {
        // The moved block and its target index are checked against the event's flags, and a
        // non-matching move leaves the list as it is.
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
        // A group move is judged by its source block, with toFlag taking the place of the index.
        if (matchesFlags(source, toFlag, flags)) {
            refresh();
        }
    }
}
