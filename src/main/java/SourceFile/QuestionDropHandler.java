/*
 * Drag-and-drop handler for the question tree with flag 8, where a catalog holds indicators and
 * each indicator holds questions. Two kinds of drop are handled. An indicator is moved or copied
 * among the catalog's blocks at the drop index. A question that supports groups is added to a
 * target indicator and, on a move, removed from its old one. prepareTransfer trims the dragged
 * set, canDropItems checks each item against the target, and importData carries out the drop,
 * throwing IllegalStateException for combinations canDropItems refuses.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class QuestionDropHandler extends NodeTransferHandler 
{
   private final static Logger logger = Logger.getLogger(QuestionDropHandler.class);
	
	
	 protected QuestionDropHandler (TreeController source)
	{
		super(source, true, false);
	}
	 
	 @Override
	 protected final boolean isDropAllowed(AbstractQuestionBlock dest)
	 {
		 // Drops are refused into a catalog that has shuffle set and is not owned by the current
		 // user.
		 QuestionCatalog parent = dest.getCatalog();
		 if (parent.shuffle && !parent.isOwnedByCurrentUser())
				return false;
		 return true;
	 }
	 

	 
	@Override
	protected final boolean canDropItems(AbstractQuestionBlock block, TreeItemPath items, TransferSupport support)
	{
		QuestionCatalog parent = block.getCatalog();
		QuestionIndicator i2;
		Block item = items.item;
		// Items may only be dropped within their own catalog.
		if (!item.getCatalog().equals(parent))
			return false;
		QuestionIndicator i1 = block.asIndicator();
		if ((i2 = item.asIndicator()) != null)
		{
			int idx = this.getDropChildIndex(support);
			logger.debug("Drop index is " + idx);
			// An indicator may be dropped only onto a target that is not an indicator, must not be
			// disabled, and needs an index of at least reservedBlocks - 1. For example, with 3
			// reserved blocks, indices 0 and 1 are refused.
			int minIdx = parent.reservedBlocks - 1;
			logger.debug("Min drop index is " + minIdx);
			if (i1 == null && i2.disabled == false && idx >= minIdx)
				return true;
			return false;
		}
		
		// An item that is not an indicator needs an indicator target, must be a question with
		// group support, and must not already be in that indicator.
		if (i1 == null)
			return false;
		
		Question2 q;
		if ((q = item.getImageInfo()) == null)
			return false;
		if (!q.supportsGroups())
			return false;
		if (i1.containsQuestion(q)) 
			return false;
		return true;
	}

	
	@Override protected final void prepareTransfer(List<TreeItemPath> selected)
	{
		
		Question2 q;
		QuestionIndicator qi;
		
		List<TreeItemPath> illegal = new ArrayList<TreeItemPath>();
		for (TreeItemPath tip : selected)
		{
			Block item;
			item = tip.item;
			qi = item.asIndicator();
			// Items that are neither questions with image info nor indicators are removed, as are
			// questions without group support and disabled indicators.
			if ((q = item.getImageInfo()) == null && qi == null)
			{
				illegal.add(tip);
			}
			else
			{
				if (q != null)
				if (!q.supportsGroups())
					illegal.add(tip);
				
				if (qi != null && qi.disabled)
					illegal.add(tip);
			}
		}
		selected.removeAll(illegal);
	}
	
	@Override
	public boolean importData(TransferHandler.TransferSupport support)
	{
		if (!canImport(support))
			return false;
		Question2 q;
		QuestionIndicator qi;
		int destIdx = getDropChildIndex(support);
		TreeItemPath tip = getDropTarget(support);
		Block tipitem = tip.item;
		QuestionIndicator i1 = tipitem.asIndicator();
		List<TreeItemPath> selected = getTransferItems(support);
		int dropAction = support.getDropAction();
		boolean copy = (dropAction & TransferHandler.COPY) == TransferHandler.COPY;
		//handle multiple select
		for (TreeItemPath selToMove: selected)
		{
			Block item = selToMove.item;
			if ((qi = item.asIndicator()) != null)
			{
				if (i1 != null)
					throw new IllegalStateException("Target must not be an indicator.");
				if (qi.disabled)
					throw new IllegalStateException("Element is not a real indicator");
				QuestionCatalog parent = tipitem.getCatalog();
				if (copy)
				{
					logger.debug("Copying indicator " + qi.toDebugString(false) + " to pos " + destIdx);
					qi = qi.copyInto(null, parent);
					// destIdx goes up after each placed indicator, so several selected indicators
					// land in selection order.
					parent.addBlockAt(destIdx++, qi);
				}
				else
				{
					logger.debug("Moving indicator " + qi.toDebugString(false) + " to pos " + destIdx);
					parent.moveBlock(qi, destIdx++);
				}
				DefaultMutableTreeNode node = model.findNode(qi, parent);
				model.selectNode(node, true);
			}
			else
			{
				if (i1 == null)
					throw new IllegalStateException("Target has to be an indicator.");
				if ((q = item.getImageInfo()) == null)
					throw new IllegalStateException ("Element is not a question");
				if  (!q.supportsGroups())
					throw new IllegalStateException("Question is not a indicator question");
				i1.addQuestion(q, true, true);
				// A disabled target turns a copy into a move, so the question is taken out of its
				// old indicator. copy is declared outside the loop, so once cleared it stays
				// cleared for later items.
				copy &= !i1.disabled;
				if (!copy)
				{
					// The old indicator is the user object of the dragged node's tree parent. The
					// cast requires the drag path to run through an indicator node, and the
					// question is removed only if that indicator is not disabled.
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selToMove.path.getParentPath().getLastPathComponent();
					QuestionIndicator old = (QuestionIndicator) parentNode.getUserObject();
					if (!old.disabled)
						old.removeQuestion(q, true, true);
				}
			}
		}
		return true;
   }
   
   
	 
	@Override
	protected final int getAcceptedFlag() 
	{
		return 8;
	}
}
