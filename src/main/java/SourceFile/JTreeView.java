/*
 * JTree that renders each node's Block as HTML text built from its display name, optionally
 * prefixed with extra text from the getExtraText and isExtraTextShown hooks, which subclasses
 * override. Tooltips show the display name of the block under the mouse, and the preferred
 * viewport size is a fixed UI constant. Selecting a path does not expand its ancestors.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Simple JTree component.
 * 
 */
public class JTreeView extends JTree {

	private static final Logger logger = Logger.getLogger(JTreeView.class);

	public JTreeView(final DefaultTreeModel mod) {
		super(mod);
		// Programmatic selection of a path leaves its collapsed ancestors collapsed.
		setExpandsSelectedPaths(false);
	}

	/**
	 * Gibt einen String zurück, der vor dem eigentlichen Block angezeigt
	 * werden soll. Darf null sein.
	 * 
	 * 
	 * @param block
	 * @return string or null
	 */
	protected String getExtraText(Block block) {
		// Default hook: no prefix text.
		return null;
	}

	/**
	 * Ob der Eintrag der von getExtraText zurückgegeben wird, angezeigt werden
	 * soll.
	 */
	protected boolean isExtraTextShown() {
		// Default hook: the prefix is never shown unless a subclass overrides this.
		return false;
	}

	public final DefaultTreeModel getItemModel() {
		return (DefaultTreeModel) treeModel;
	}

	public String convertValueToText(Object val, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Block tBlock = null;
		if (val != null) {
			// Only DefaultMutableTreeNode values holding Block user objects are accepted; any
			// other node or user object throws, while a null value or null user object renders as
			// an empty string.
			if (!(val instanceof DefaultMutableTreeNode)) {
				throw new IllegalArgumentException("Not allowed:" + val);
			}
			DefaultMutableTreeNode knoten = (DefaultMutableTreeNode) val;
			Object obj = knoten.getUserObject();
			if (obj != null) {
				if (!(obj instanceof Block)) {
					throw new IllegalArgumentException("Not allowed:" + val);
				}
				tBlock = (Block) obj;
			}
		}
		if (tBlock == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		String extraText = "";
		// The prefix is used only when shown and non-empty, and then gets a trailing space
		// separating it from the name; otherwise it stays empty.
		if (isExtraTextShown()
				&& !(extraText = Stuff.nullToEmpty(getExtraText(tBlock))).isEmpty()) {
			extraText = extraText + " ";
		}

		sb.append(tBlock.getDisplayName());

		// Both parts are HTML-escaped, but only the display name passes through TextFormat before
		// the whole text is wrapped as HTML.
		return FormatHelper.wrapHtml(Stuff.escapeHtml(extraText)
				+ TextFormat.format(Stuff.escapeHtml(sb.toString()), false, true));
	}

	public Dimension getPreferredScrollableViewportSize() {
		return UiConstants.MAX_SIZE;
	}

	public String getToolTipText(MouseEvent evt) {
		// No tooltip when the mouse is not over a row.
		if (getRowForLocation(evt.getX(), evt.getY()) == -1)
			return null;
		TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
		Block curQB = TreeController.elementOf(curPath);
		return FormatHelper.wrapHtml(TextFormat.formatSimple(
				Stuff.escapeHtml(curQB.getDisplayName()), false));
	}

	@Override
	public TreeModel getModel() {
		return (DefaultTreeModel) treeModel;
	}

}
