/*
 * Shows the document's context menu for a right click on the page tree, acting on the selected
 * blocks. A click on an unselected row first makes that row the only selection; catalogs are left
 * out of the block list, and nothing happens while a filter is active or when the document
 * supplies no extra items.
 */
package SourceFile;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreePath;

final class TreeContextMenuListener extends MouseAdapter {
	private TreeController pageTree;

	TreeContextMenuListener(TreeController tree) {
	    super();
	    this.pageTree = tree;
	}

	//============================================================================
	//              METH: mouseClicked
	//----------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void mouseClicked(MouseEvent evt) {
		if (pageTree.filterActive) return;
		
	    if (evt.getButton() != MouseEvent.BUTTON3) {
	        return;
	    }
	
	    // Checks whether the clicked row is already selected, so right-clicking inside a multiple
	    // selection keeps it intact.
	    boolean isSelected = false;
		int row = pageTree.tree.getRowForLocation(evt.getX(), evt.getY());
	    if (row >= 0) {
	        int[] rows = pageTree.tree.getSelectionRows();
	        if (rows != null) {
	            for (int r : rows) {
	            	if (r == row) {
	            		isSelected = true;
	            		break;
	            	}
	            }
	        }
	    }
	    
	    if (!isSelected) {
		    row = pageTree.tree.getRowForLocation(evt.getX(), evt.getY());
		    if (row >= 0) {
		        TreePath p = pageTree.tree.getPathForLocation(evt.getX(), evt.getY());
				pageTree.tree.setSelectionPath(p);
		    }
	    }
	    Point point = new Point(evt.getX(), evt.getY());
	
		Vector blocks = new Vector();
		if (pageTree.tree != null) {
			TreePath[] paths = pageTree.tree.getSelectionPaths();
			if (paths != null) {
				for (TreePath p : paths) {
					Block b = TreeController.elementOf(p);
					// Catalog nodes can be selected but are never handed to the menu.
					if (b.isQuestionCatalog()) continue;
					blocks.add(b);
				}
			}
		}
		    
	    List extraItems = pageTree.document.getExtraItems();
	    if (extraItems != null && !extraItems.isEmpty()) {
	    	UiFactory.showContextMenu(extraItems, blocks, point, pageTree.tree);
	    }
	}
}
