/*
 * Content panel that lists the selected catalogs in a tree and lets the user insert or delete page
 * breaks of one kind, given by the subclass through getCriterion. The toolbar and extra items are
 * built lazily on first request and cached for later calls. The insert button's AppendAction calls
 * back into onItemChanged with the last selected block as anchor, and PageBreakValidator decides
 * whether that insertion is allowed. The delete button goes through the shared elementOps task,
 * and deleteElement removes only visible breaks of this editor's kind.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Editor listing elements, with toolbar actions for inserting page breaks and
 * deleting elements.
 */
public abstract class ElementListEditor extends ContentPanelBase {
	private static final Logger logger = Logger.getLogger(ElementListEditor.class);

	/**
	 * Shared deletion task: used by the delete button and its validator, and handed out as the
	 * only extra item.
	 */
	DeleteElementsTask elementOps = new DeleteElementsTask(this, true);

	protected ElementListEditor(EditorContext ec) {
		super(ec);
	}

	@Override
	public final String getIconName() {
		return null;
	}

	@Override
	public final void reload() {
		// Commits any open edit before the tree is rebuilt from the currently selected catalogs,
		// then the scroll position is reset.
		commitEditor();
		treeView.setElements(((EditorContext) manager).getSelectedCatalogs());
		resetScroll();
	}

	private FormItem[]	toolbarItems;

	@Override
	public final FormItem[] getToolbarItems() {
		// Built on first call and cached, so every later call returns the same two buttons in the
		// same order: insert break, then delete.
		if (toolbarItems == null) {
			Vector icons = new Vector(6);
			// create break
			ToolbarButton insBreak;
			icons.add(insBreak = new ToolbarButton(IconLoader
					.loadIcon("tb_new_pagebreak.png"), Messages.getDefaultMessage(
					"klausurview.tt.insertpagebreak")));
			// This break instance is only used by the validator to test insertion; each click of
			// the button creates a new break in AppendAction.
			final PaperPageBreak brk = new PaperPageBreak(getCriterion());
			insBreak.addActionListener( new AppendAction(this, this));
			insBreak.validator = new PageBreakValidator(this,this, brk);

			// delete selected elements
			ToolbarButton delete = new ToolbarButton(IconLoader
					.loadIcon("tb_delete.png"), "Element(e) löschen");
			delete.addActionListener(new DeleteAction(this));
			delete.validator = new ElementDescriber(this);
			icons.add(delete);
			toolbarItems = new FormItem[icons.size()];
			toolbarItems = (FormItem[]) icons.toArray(toolbarItems);
		}
		return toolbarItems;
	}

	private List	listeners;

	@Override
	public final List getExtraItems() {
		// Created once and cached; its only entry is elementOps.
		if (listeners == null) {
			listeners = new ArrayList();
			listeners.add(elementOps);
		}
		return listeners;
	}

	protected abstract PageBreakType getCriterion();

	@Override
	final AbstractEditor createEditor(Class elementClass, boolean flag) {
		// Ignores the flag argument: every editor made here is read-only.
		return AbstractEditor.createReadOnlyEditor(elementClass, true);
	}

	@Override
	public final void onItemChanged(Block newItem, Block moveNext) {
		// fügt den PageBreak nach moveNext ein
		if (!newItem.isPageBreak()) {
			return;
		}

		PaperPageBreak ik;
		if ((ik = newItem.getItemKind()).breakType != getCriterion()) {
			return;
		}
		AbstractQuestionBlock parent;
		// Without an anchor, the last selected item becomes the anchor.
		if (moveNext == null) {
			List<Block> sel;
			if (!(sel = getSelectedItems()).isEmpty()) {
				moveNext = sel.get(sel.size() - 1);
				// An anchor that is its own parent is a container: if its tree node is collapsed
				// the break goes after it in its enclosing parent, otherwise the anchor is cleared
				// so the break lands at index 0 inside it.
				if ((parent = moveNext.getParent()) == moveNext) {
					TreeNode[] nodes;
					if ((nodes = getTreeView().getPathOf(parent, parent.parent)) != null
							&& !getTreeView().getTree().isExpanded(new TreePath(nodes))) {
						if (parent.parent != null) {
							parent = parent.parent;
						}
					} else {
						moveNext = null;
					}
				}
			} else {
				// With an empty selection, the single selected item and its parent are used
				// instead.
				moveNext = (Block) getSelectedItem();
				parent = moveNext.getParent();
			}
		} else {
			parent = moveNext.parent;
		}
		if (parent == null) {
			return;
		}
		int index = 0;
		if (moveNext != null) {
			// Insert just after the anchor's visible position at this editor's depth, e.g. an
			// anchor at visible position 2 gives index 3.
			index = parent.indexOfVisibleElement(moveNext, getDepth()) + 1;
			// When the anchor is a question block whose tree node is expanded, the break goes at
			// the top of that block (or of the anchor's parent, for a question-block item) instead
			// of after it.
			if (moveNext.isQuestionBlock()) {
				AbstractQuestionBlock target;
				if (newItem.isQuestionBlock()) {
					target = moveNext.parent;
				} else {
					target = moveNext.asSection();
				}
				DefaultMutableTreeNode desNode;
				TreeNode paths[];
				if ((desNode = getTreeView().findNode(target, parent)) != null
						&& (paths = desNode.getPath()) != null
						&& paths.length > 0) {
					if (getTreeView().getTree().isExpanded(new TreePath(paths))) {
						parent = target;
						index = 0;
					}
				}
			}
		}
		parent.insertElement(newItem, index, getDepth());
		// The new break is selected in the tree once it has been inserted.
		getTreeView().selectElement(newItem, parent, true);

	}

	@Override
	public final void deleteElement(Block del, boolean editQuestion) {
		// deletes a pagebreak
		PaperPageBreak ik;
		// Hidden elements and breaks of any other kind are left untouched.
		if (!del.getVisible()) {
			return;
		}
		if ((!del.isPageBreak() || (ik = del.getItemKind()).breakType != getCriterion())) {
			return;
		}
		del.remove();
	}

}
