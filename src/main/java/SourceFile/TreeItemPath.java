/*
 * Pairs a Block with its Swing TreePath so the item and its tree location travel together.
 */
package SourceFile;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class TreeItemPath {
    public Block item;
    public TreePath path;

    static {
        Logger.getLogger(TreeItemPath.class);
    }

    public TreeItemPath(Block item, TreePath path) {
        this.item = item;
        this.path = path;
    }
}
