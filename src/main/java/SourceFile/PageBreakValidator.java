/*
 * Toolbar validator for inserting a page break: it returns null when the break may go right after
 * the last element of the given selection, and an error message otherwise. The target container is
 * resolved from the owner's selected item, and the insertion is checked by that container's
 * validateInsertion.
 */
package SourceFile;

import java.util.Collection;

final class PageBreakValidator implements StringJoiner {
	private ContentPanelBase owner;
	private PaperPageBreak brk;
	private ContentPanelBase elementListEditor;

	PageBreakValidator(ContentPanelBase elementListEditor, ContentPanelBase panel, PaperPageBreak itemKind) {
		this.elementListEditor = elementListEditor;
		this.owner = panel;
		this.brk = itemKind;
	}

	/**
	 * Uses the same panel both for the selection and for the depth used when validating.
	 */
	PageBreakValidator(ContentPanelBase panel, PaperPageBreak itemKind) {
		this(panel, panel, itemKind);
	}

	public final String join(Collection sel)
	{
		AbstractQuestionBlock target;
		// the block the break goes into, as the insertion resolves it from the selected element
		if ((target = owner.getSelectedItem() == null ? null : ContentPanelBase.resolveTarget((Block) owner.getSelectedItem(), owner)) == null)
		{
			return Messages.getDefaultMessage("toolbaritemenabler.er.noelement");
		}

		if ((sel == null) || (sel.isEmpty()))
		{
			return Messages.getDefaultMessage("toolbaritemenabler.er.noelement");
		}
		// Only the last element of the selection is kept, matching the anchor AppendAction inserts
		// after.
		Block el = null;
		for(Object elem : sel)
		{
			el =(Block)elem;
		}
		if (el == null)
		{
			return Messages.getDefaultMessage("toolbaritemenabler.er.noelement");
		}
		int pos;
		// The position uses the owner's depth but the validation below uses elementListEditor's
		// depth; the slot checked is pos + 1, e.g. an element at visible position 4 is checked at
		// 5.
		pos = target.indexOfVisibleElement(el, owner.getDepth());

		String validationError;
		if((validationError = target.validateInsertion(brk, pos+1, true, this.elementListEditor.getDepth()))!=null){
			return validationError;
		}
		
		return null;
	}

}
