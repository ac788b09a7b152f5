package SourceFile;

import java.util.Collection;

/**
 * Enables a create button. It returns an error text, or null when a block of this type may be
 * inserted at the single selected item.
 */
public final class ToolbarItemEnabler implements StringJoiner {

    private BlockType blockType;
    private StructureView owner;

    /**
     * ctor
     */
    public ToolbarItemEnabler(final StructureView tv,
            final BlockType newType) {
        this.owner = tv;
        this.blockType = newType;
    }

    /**
     *
     * @inheritDoc
     */
    @Override
    public final String join(final Collection c) {
        AbstractQuestionBlock ctx;
        Object selected = this.owner.getSelectedItem();
        // The context is the block the new element goes into (a question's block; an end-of-block
        // row is no element). The checks run in order: no selection, several selected, catalog
        // label, then the insertion error for this type. The first hit wins.
        ctx = selected instanceof Block && ((Block) selected).isSelectable() ? ContentPanelBase.resolveTarget((Block) selected, this.owner) : null;
        if (ctx == null) {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        }
        if (c.size() > 1) {
            return Messages.getDefaultMessage(
                            "toolbaritemenabler.er.morethanoneelementselected", new Object[0]);
        }

        // Auf Fehlermeldung testen
        String msg;
        if ((msg = ctx.getCatalogLabel()) != null) {
            return msg;
        }
        if ((msg = ctx.getInsertionError(this.blockType)) != null) {
            return msg;
        }
        return null;
    }
}
