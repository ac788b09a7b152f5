/*
 * Outline tree of an exam, built over a LabelTreeModel so question numbers appear beside nodes. It
 * hides a simple exam part that is its catalog's only content: createNode lists that part's
 * children under the catalog, findNode maps lookups of the part to the catalog, and the installed
 * CatalogTreeDropHandler redirects drops the same way. Nodes are filtered with flag value 5, and
 * moving an item with image info marks the application modified.
 */
package SourceFile;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

public class OutlineTreeView extends TreeView 
{


	static {
		Logger.getLogger(OutlineTreeView.class);
	}

	@Override
	protected final boolean hasSelectionListener()
	{
		return false;
	}
	
	@Override
	public final int getFlags()
	{
		return 5;
	}

	@Override
	public final TreeCellRenderer createCellRenderer()
	{
		return new ElementCellRenderer();
	}

	@Override
	protected final NodeTransferHandler expandAll()
	{
		return new CatalogTreeDropHandler(this, true, false);
	}

	@Override
	public final DefaultMutableTreeNode createNode(AbstractQuestionBlock qcRootCat)
	{
		DefaultMutableTreeNode rootNode;
		// A child count of 2 with a simple exam part at index 0 triggers flattening: the loop then
		// walks the part's children and hangs them under the catalog's node.
		int depth = qcRootCat.elements.size();
		rootNode = new DefaultMutableTreeNode(qcRootCat);
		if (qcRootCat.isQuestionCatalog() && depth == 2 && qcRootCat.getChildAt(0).isExamPart() && qcRootCat.getChildAt(0).asExamPart().isSimple())
		{
			qcRootCat = qcRootCat.getChildAt(0).asExamPart();
			depth = qcRootCat.elements.size();
		}
		for (int i = 0; i < depth; i++)
		{
			DefaultMutableTreeNode n;
			Block pe = qcRootCat.getChildAt(i);
			if (pe.isQuestionBlock())
				n = (createNode(pe.asQuestionBlock()));
			else if (pe.isExamPart())
				n = (createNode(pe.asExamPart()));
			else if (pe.isVignette())
				n = (createNode(pe.asVignette()));
			else
				n = new DefaultMutableTreeNode(pe);
			// Children are built recursively before the flag check, so a container that fails it
			// is left out with its whole subtree. Whether a node allows children follows isValid.
			if (this.matchesFlags(pe, 5))
			{
				n.setAllowsChildren(pe.isValid());
				rootNode.add(n);
			}
		}
		return rootNode;
	}

	@Override
	public final void elementChanged(Block element, AbstractQuestionBlock root)
	{
		// A change to a simple exam part sets the current catalog's expanded field before the base
		// class handles the change.
		if (element.isExamPart() && element.asExamPart().isSimple())
		{
			ExamPerspective.getCurrentCatalog().expanded = true;
		}
		super.elementChanged(element, root);
	}

	
	
	@Override
	public final DefaultMutableTreeNode findNode(Block item, AbstractQuestionBlock parent)
	{
		QuestionCatalog matCatalog;
		// A simple exam part given as parent is replaced by its catalog. A simple exam part given
		// as item becomes that parent with no parent, so the lookup finds the catalog node that
		// stands in its place.
		if (parent != null && parent.isExamPart() && parent.asExamPart().isSimple() &&
		    (matCatalog = parent.getCatalog()) != null)
		{
			parent = matCatalog;
		}
		if (item != null && item.isExamPart() && item.asExamPart().isSimple())
		{
			item = parent;
			parent = null;
		}
		return super.findNode(item, parent);
	}
	
	@Override 
	public final void moveElements(AbstractQuestionBlock source, AbstractQuestionBlock dest, Block item, Integer from, Integer... to)
	{
		super.moveElements(source, dest, item, from, to);
		// The base move always runs first; only items with image info then set the modified flag.
		if (!item.hasImageInfo())
			return;
		AppContext.setModified(true);
	}

	

	
	public OutlineTreeView(KlausurView tab, AbstractDesignerView initRoot, boolean expandOnSelection)
	{
		super(tab, initRoot, true, new LabelTreeModel(new DefaultTreeModel(new DefaultMutableTreeNode(), true)));
	}

	

}
