package SourceFile;

import java.util.Collection;

final class ElementTextProvider implements StringJoiner {
    private BlockType tooltipSource;
    private KlausurView view;

    public ElementTextProvider(KlausurView view, BlockType tooltipSource) {
        this.view = view;
        this.tooltipSource = tooltipSource;
    }

    /**
     * Ignores the collection. With no selected element (an end-of-block row is none) this gives
     * the no-element message; otherwise an insertion error for the tooltip source in the block the
     * new element goes into (a selected block, a selected question's block) wins over the catalog
     * label.
     */
    @Override
    public final String join(Collection collection) {
        AbstractQuestionBlock element;
        Object selected = view.getSelectedItem();
        if (!(selected instanceof Block) || !((Block) selected).isSelectable() || (element = ContentPanelBase.resolveTarget((Block) selected, view)) == null) {
            return Messages.getDefaultMessage("generic.er.noelementselected", new Object[0]);
        }
        String s;
        return (s = element.getInsertionError(tooltipSource)) != null ? s : element.getCatalogLabel();
    }
}
