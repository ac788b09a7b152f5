/*
 * Paper view tree using flag 4, a NodeTextTreeModel so nodes show paper numbers or labels, and the
 * ElementCellRenderer. Its PaperDropHandler is installed by the base constructor because true is
 * passed.
 */
package SourceFile;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

public class PaperTreeView extends TreeView
{

	

	static {
		Logger.getLogger(PaperTreeView.class);
	}
	
	public PaperTreeView(ContentPanelBase tab, AbstractDesignerView initRoot)
	{
		super(tab, initRoot, true, new NodeTextTreeModel(new DefaultTreeModel(new DefaultMutableTreeNode(), true)));
	}
	
	@Override public final TreeCellRenderer createCellRenderer() {
		return new ElementCellRenderer();
	}

	@Override final protected NodeTransferHandler expandAll()
	{
		return new PaperDropHandler(this);
	}

	@Override
	public final int getFlags()
	{
		return 4;
	}
}
