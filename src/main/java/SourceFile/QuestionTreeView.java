/*
 * Question tree that shows a catalog's indicators as nodes. Each indicator node holds leaf nodes
 * for its questions, followed by a leaf for its observers element when one exists. The tree uses
 * flag 8 and the QuestionCellRenderer. Because it passes false to the base constructor, it
 * installs a QuestionDropHandler itself, with drag enabled and insert drop mode. A change
 * refreshes every node that shows the element, and a move inserts one node at the item's index in
 * its container.
 */
package SourceFile;

import java.util.List;

import javax.swing.DropMode;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

public class QuestionTreeView extends TreeView
{
	static {
		Logger.getLogger(QuestionTreeView.class);
	}
	
	@Override
	public final DefaultMutableTreeNode createNode(AbstractQuestionBlock rootElement)
	{
		QuestionCatalog rootCatalog;
		// Only catalogs are accepted as root. The blocks and questions lists are cast unchecked,
		// so each block must be a QuestionIndicator and each question a Question2.
		if ((rootCatalog = rootElement.asQuestionCatalog()) == null)
			throw new IllegalArgumentException("rootElement must be a question catalog.");
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootElement);
		for (QuestionIndicator i : (List<QuestionIndicator>) rootCatalog.blocks)
		{
				DefaultMutableTreeNode node;
				EndOfQbElement end;
				node = new DefaultMutableTreeNode(i);
				for (Question2 q : (List<Question2>) i.questions)
				{
					DefaultMutableTreeNode qn = new DefaultMutableTreeNode(q);
					qn.setAllowsChildren(false);
					node.add(qn);
				}
				// The observers leaf is appended after the questions, so it always comes last
				// among the indicator's children.
				if ((end = i.observers) != null)
				{
					DefaultMutableTreeNode endNode;
						endNode = new DefaultMutableTreeNode(end);
					endNode.setAllowsChildren(false);
					node.add(endNode);
				}
				rootNode.add(node); 
		 }
		return rootNode;
	}
	
	@Override
	public final int getFlags()
	{
		return 8; 
	}
 	
	
	public QuestionTreeView(ContentPanelBase tab, AbstractDesignerView initRoot, boolean expandOnSelection)
	{
		// Passing null and false makes the base constructor skip both setElements and handler
		// setup; both are done below.
		super(tab, null, false);
		if (initRoot != null)
				this.setElements (initRoot.getElements());
		getTree().setTransferHandler(new QuestionDropHandler (this));
	    getTree().setDragEnabled(true);
	    getTree().setDropMode(DropMode.INSERT);
      }   
	
	@Override
	public final void elementChanged(Block element, AbstractQuestionBlock root)
	{
		// Every node holding the element is refreshed, not only the first. A null result means
		// nothing is refreshed.
		List<DefaultMutableTreeNode> nodes = findNodes(element, null, false);
		if (nodes == null)
			return;
		for (DefaultMutableTreeNode node : nodes)
			getTreeModel().nodeChanged(node);
	}
	
	@Override
	public final void moveElements(AbstractQuestionBlock source, AbstractQuestionBlock dest, Block item, Integer from, Integer... to)
	{
		// A move is mirrored only when the item matches this view's flags and a node is found for
		// source within dest.
		if (!matchesFlags(item, from, to))
			return;
		DefaultMutableTreeNode destNode = findNode(source, dest);
		if (destNode == null)
			return;
		int destIndex = -1;
		DefaultMutableTreeNode ender = null;
		// The new position comes from the model: an indicator's index in the blocks of the catalog
		// passed as source, or a question's visible index under flag 8 in an indicator passed as
		// source. Any other case, or an index of -1, leaves the tree unchanged.
		if (source.isQuestionCatalog() && item.isIndicator())
		{
			QuestionIndicator indicator = item.asIndicator();
			QuestionCatalog destCatalog = source.asQuestionCatalog();
			destIndex = destCatalog.blocks.indexOf(indicator);
			EndOfQbElement ohell; 
			if ((ohell = indicator.observers) != null)
			{
				ender = new DefaultMutableTreeNode(ohell);
				ender.setAllowsChildren(false);
			}
		}
		else if (source.isIndicator())
		{
			QuestionIndicator indicator = source.asIndicator();
			destIndex = indicator.indexOfVisibleElement(item, this.getFlags());
		}
		if (destIndex != -1)
		{
			// A moved indicator that has observers gets a new observers leaf appended to its
			// inserted node.
			destNode = insertNode(destNode, item, destIndex);
			if (ender != null)
				destNode.add(ender);
		}
	}

	@Override public final TreeCellRenderer createCellRenderer() { return new QuestionCellRenderer(); }
}
