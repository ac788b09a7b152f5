/*
 * Base tree view that builds a Swing node tree from nested question blocks and filters nodes by
 * the flag value from getFlags, which is 1 here. The full constructor passes the model to
 * TreeController and loads the initial root's elements. When asked, it also installs the handler
 * from expandAll with drag enabled and insert drop mode. Subclasses override getFlags,
 * createCellRenderer, expandAll and createNode to change the view.
 */
package SourceFile;

import javax.swing.DropMode;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

public class TreeView extends TreeController
{


	static {
		Logger.getLogger(TreeView.class);
	}
	
	protected TreeView(ContentPanelBase tab, AbstractDesignerView initRoot, boolean expandOnSelection, JTreeView model)
	{
		// expandAll is called from this constructor, so a subclass override runs before that
		// subclass's own fields are initialized.
		super(tab, model);
		if (initRoot != null)
				this.setElements (initRoot.getElements());
		if (expandOnSelection)
		{
			this.getTree().setTransferHandler(this.expandAll());
	        this.getTree().setDragEnabled(true);
	        this.getTree().setDropMode(DropMode.INSERT);
		}
	}
	
	public TreeView(ContentPanelBase tab, AbstractDesignerView initRoot, boolean expandOnSelection)
	{
		this(tab, initRoot, expandOnSelection, null);
	}
   
	@Override public TreeCellRenderer createCellRenderer() { return new ElementCellRenderer(); }

	protected NodeTransferHandler expandAll()
	{
		return new QuestionTransferHandler(this, true, false);
	}
		
	@Override
	public DefaultMutableTreeNode createNode(AbstractQuestionBlock qcRootCat)
	{
		DefaultMutableTreeNode rootNode;
		int depth = qcRootCat.elements.size();
		rootNode = new DefaultMutableTreeNode(qcRootCat);
		// Each child's subtree is built before the flag check, so a container that fails the check
		// is still built and then left out along with its subtree.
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
			if (this.matchesFlags(pe, getFlags()))
			{
				n.setAllowsChildren(pe.isValid());
				rootNode.add(n);
			}
		}
		return rootNode;
	}
	
	
    @Override
    public int getFlags() {
    	return 1;
	 }	
	
}
