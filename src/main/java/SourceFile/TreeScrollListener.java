/*
 * Scrolls the tree so the path of each selection event becomes visible.
 */
package SourceFile;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class TreeScrollListener implements TreeSelectionListener {
	private JTreeView treeView;
	private TreeController pageTree;

	TreeScrollListener(TreeController tree, JTreeView treeView) {
	    this.pageTree = tree;
		this.treeView = treeView;

	}

	//============================================================================
	//              METH: valueChanged
	//----------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void valueChanged(TreeSelectionEvent e) {
	    // getPath gives the event's first changed path, which can also be one that was just
	    // deselected.
	    TreePath path = e.getPath();
	
	    // Scrolling failures are logged through TreeController's logger instead of escaping the
	    // selection event.
	    try {
	        treeView.scrollPathToVisible(path);
	    } catch (Exception ex) {
	        TreeController.LOG.error("While scrolling to path", ex);
	    }
	}
}
