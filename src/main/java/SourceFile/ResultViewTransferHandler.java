/*
 * Drag-and-drop handling for the result view, where only page breaks may be moved or copied.
 * prepareTransfer strips catalogs and unchangeable blocks from the drag, canDropItems checks the
 * dragged item against the target page and shows refusals as tooltips, and importData moves or
 * copies the dropped blocks in order and selects them.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Verwaltet die Verschiebe-/Kopieraktionen im Resultpanel.
 *
 */
public abstract class ResultViewTransferHandler extends NodeTransferHandler {

	static {
	        Logger.getLogger(ResultViewTransferHandler.class);
	}

	protected ResultViewTransferHandler(TreeController treeController) {
		super(treeController, true, false);
	}

	@Override
	protected final boolean canDropItems(AbstractQuestionBlock currentPage, TreeItemPath dragItem, TransferSupport support) {
		if (!support.isDrop()) {
			return false;
		}
		
		// An index of -1, a drop onto a node rather than between its children, is treated as
		// inserting at the front.
		int idx = this.getDropChildIndex(support);
		if (idx == -1) {
			idx = 0;
		}
	
		Block item = dragItem.item;
		if (!item.isPageBreak()) {
			MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, "In der Ergebnissicht k\u00f6nnen nur Seitenumbr\u00fcche verschoben oder kopiert werden."));
			return false;
		}
		
		// The third argument is true when the drop action lacks the MOVE bit, that is for a copy;
		// a non-null result is the message shown.
		String error = currentPage.validateInsertion(item, idx, (support.getDropAction() & TransferHandler.MOVE) != TransferHandler.MOVE, getAcceptedFlag());
		if (error != null) {
			MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, error));
			return false;
		}
		return true;
	}

	@Override
	protected final String getDropMessage() {
		return "Es darf nur ein Element gleichzeitig verschoben bzw. kopiert werden.";
	}

	@Override
	protected final boolean isDropAllowed(AbstractQuestionBlock currentPage) {
		return true;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
	
		AbstractQuestionBlock target = getDropCategory(support);
		int idx = this.getDropChildIndex(support);
		if (idx == -1) {
			idx = 0;
		}
	
		List l = getTransferItems(support);
		List<Block> items = new ArrayList<Block>(l.size());
		for (TreeItemPath draggedItem : (List<TreeItemPath>)l) {
			items.add(draggedItem.item);
		}
	
		// Copies are made with the original's parent and then placed like moved blocks.
		boolean copy = (support.getDropAction() & TransferHandler.COPY) == TransferHandler.COPY;
		for (int i = 0; i < items.size(); i++) {
			Block cmpStructEle = items.get(i);
			if (copy) {
				cmpStructEle = cmpStructEle.copyWithParent(null, cmpStructEle.parent);
			}
			// moveToParent returns the index where the block landed; adding 1 places the next
			// block right after it. Example: idx 0 with two blocks puts the first at 0 and the
			// second at 1.
			idx = cmpStructEle.moveToParent(target, idx, copy, model.getFlags()) + 1;
			items.set(i, cmpStructEle);
		}
	
		// Selects the placed blocks, the copies when copying.
		model.selectElements(items);
		return true;
	}

	@Override
	protected final void prepareTransfer(List items) {
		List remove = new ArrayList();
		for (TreeItemPath dragItem : (List<TreeItemPath>)items) {
			Block item = dragItem.item;
			if (item.isQuestionCatalog()) {
				remove.add(dragItem);
				continue;
			}
			if (!item.canMarkChanged()) {
				remove.add(dragItem);
			}
		}
		// Removing after the loop keeps the list unchanged while it is being iterated.
		items.removeAll(remove);
	}
}
