/*
 * Decides whether a paper distance may be inserted after the last element of the selection, and
 * returns a message or null.
 */
package SourceFile;

import java.util.Collection;

final class InsertDistanceEnabler implements StringJoiner {
    private PaperDistance view;
	private PaperView view2;

    InsertDistanceEnabler(PaperView view2, PaperDistance view) {
		this.view2 = view2;
        this.view = view;
    }

    /** The selected element if it holds others, else the block it sits in; null for none. */
    private static AbstractQuestionBlock containerOf(Block selected) {
        if (selected == null || selected instanceof AbstractQuestionBlock) {
            return (AbstractQuestionBlock) selected;
        }
        return selected.getParent();
    }

    @Override
    public final String join(Collection selection) {
    	AbstractQuestionBlock block;
        // The container comes from the view's selected item, while the insertion point comes from
        // the last element of the passed selection. Both must exist, or the no-element message is
        // returned.
        if((block = containerOf(view2.getSelectedItem())) == null) {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        } else if(selection != null && !selection.isEmpty()) {
            Block last = null;
            // The last element is found by iterating, which works for any Collection without index
            // access.
            for (Block element : (Collection<Block>) selection) {
                last = element;
            }

            if(last == null) {
                return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
            } else {
                // The insertion index is one past the last element's visible position, so a last
                // element at visible index 2 gives index 3. A validation error wins; otherwise the
                // catalog label is returned, which may be null.
                int index = block.indexOfVisibleElement(last, 4) + 1;
                String error;
                if((error = block.validateInsertion(view, index, true, 4)) != null) {
                    return error;
                } else {
                    return block.getCatalogLabel();
                }
            }
        } else {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        }
    }
}
