/*
 * Drag-and-drop handler for the paper view, accepting elements with flag 4. prepareTransfer strips
 * catalogs, and items whose canMarkChanged is false, from the dragged set. canDropItems lets only
 * page breaks and manual spacing through and reports each refusal as a tooltip status message.
 * importData then moves or copies the items one after another into the drop category.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

public class PaperDropHandler extends NodeTransferHandler
{


	static {
		Logger.getLogger(PaperDropHandler.class);
	}
	

	protected PaperDropHandler(TreeController source)
	{
		super(source, true, false);
	}
	

	@Override protected final void prepareTransfer(List<TreeItemPath> all)
	{
		List<TreeItemPath> onlyValid = new ArrayList<TreeItemPath>();
		for (TreeItemPath tip : all)
		{
			Block item;
			item = tip.item;
			if (item.isQuestionCatalog())
			{
				onlyValid.add(tip);
			}
			if (!item.canMarkChanged())
			{
				onlyValid.add(tip);
			}
		}
		all.removeAll(onlyValid);
	}
	
	@Override protected final boolean canDropItems(AbstractQuestionBlock block, TreeItemPath items, TransferSupport support)
	{
		if (!support.isDrop())
			return false;
		// A child index of -1 becomes 0, the first position.
		int destIdx = this.getDropChildIndex(support);
		if (destIdx == -1)
			destIdx = 0;
		Block item;
		
		item = items.item;
		if (!item.isPageBreak() && !item.isPaperDistance())
		{
			MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, "In der Papiersicht k\u00f6nnen nur Seitenumbr\u00fcche und manuelle Abst\u00e4nde verschoben oder kopiert werden."));
			return false;
		}
		
		int dropAction = support.getDropAction();
		boolean move;
		// Move is set when the MOVE bit is present. Only moves are refused when the item's catalog
		// is not visible; copies pass.
		move = (dropAction & TransferHandler.MOVE) == TransferHandler.MOVE;
		
		if (!item.getCatalog().getVisible() && move)
		{
			MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, "Aus einem gesperrten Katalog d\u00fcrfen keine Elemente entfernt werden."));
			return false;
		}
		String message;
		// Insertion is checked with the copy flag as !move and flag 4. Any non-null message is
		// shown and refuses the drop.
		if ((message = block.validateInsertion(item, destIdx, !move, 4)) != null)
		{
			MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, message));
			return false;
		}
		return true;
	}
	
	@Override protected final String getDropMessage() {
		return "Es darf nur ein Element gleichzeitig verschoben bzw. kopiert werden.";
	}
	
	@Override
	public boolean importData(TransferHandler.TransferSupport support)
	{
		if (!canImport(support))
			return false;
		AbstractQuestionBlock destCat = getDropCategory(support);
		int idx = this.getDropChildIndex(support);
		if (idx == -1)
			idx = 0;
		List<TreeItemPath> unsortedSelected = getTransferItems(support);
		List<Block> selected = new ArrayList<Block>(unsortedSelected.size());
		for (TreeItemPath p : unsortedSelected)
			selected.add(p.item);
		
		int dropAction = support.getDropAction();
		boolean copy;
		copy = (dropAction & TransferHandler.COPY) == TransferHandler.COPY;
		
		// Each item goes to idx, and the next goes one past where moveToParent reports the
		// previous one landed. For example, a return of 2 puts the next item at 3, so the
		// selection keeps its order.
		for (int i = 0, max = selected.size(); i < max; i++)
		{
			Block selToMove = selected.get(i);
			// On copy, a copy made with the original's parent is placed instead, and the original
			// stays where it is. The list then holds the placed objects, and these are selected.
			if (copy)
				selToMove = selToMove.copyWithParent(null, selToMove.parent);
			idx = selToMove.moveToParent(destCat, idx, copy, model.getFlags()) + 1;
			selected.set(i, selToMove);
		}
		model.selectElements(selected);
		return true;
	}
	

	@Override protected final int getAcceptedFlag(){ return 4;}
}
