package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Dissolves question blocks: their elements move into the parent at the block's position, and
 * the emptied block is removed. The counterpart of GroupElementsAction.
 */
public class DissolveQuestionBlocksAction extends AbstractCatalogAction {
	private static Logger logger = Logger.getLogger(DissolveQuestionBlocksAction.class);

	private ContentPanelBase tree;

	public DissolveQuestionBlocksAction(ContentPanelBase tree) {
		this.tree = tree;
	}

	/**
	 * Returns null when every selected element is a question block that may be dissolved,
	 * otherwise the message to show.
	 */
	public static String checkDissolvable(Collection objects) {
		if (objects == null || objects.isEmpty())
			return "Kein Element gewählt";
		for (Object o : objects) {
			Block element = (Block) o;
			if (!element.isQuestionBlock())
				return "Nur Frageblöcke können aufgelöst werden.";
			if (element.parent == null || !element.canMarkChanged())
				return "Der Frageblock kann nicht aufgelöst werden.";
			String label = element.parent.getCatalogLabel();
			if (label != null)
				return label;
		}
		return null;
	}

	/**
	 * Expects a selection that passed checkDissolvable.
	 */
	public final void dissolveBlocks(Collection objects) {
		Block lastMoved = null;
		AbstractQuestionBlock lastParent = null;
		for (Object o : new ArrayList(objects)) {
			FilteredQuestionBlock block = ((Block) o).asQuestionBlock();
			AbstractQuestionBlock parent = block.parent;
			int index = parent.elements.indexOf(block);
			List children = new ArrayList(block.elements);
			if (logger.isDebugEnabled()) {
				logger.debug("Dissolving block with " + children.size() + " elements at " + index);
			}
			// The children take the block's place in their original order.
			for (Object child : children) {
				Block item = (Block) child;
				item.moveToParent(parent, index++, false, 0);
				lastMoved = item;
			}
			parent.detachElement(block, true, 0);
			lastParent = parent;
		}
		if (lastMoved != null) {
			tree.selectItem(lastMoved, lastParent, true);
		}
	}

	@Override
	public final String getTitle() {
		return "Auflösen";
	}

	@Override
	public final String getLabel() {
		return "Auflösen";
	}

	@Override
	public final String getName() {
		return "Frageblock auflösen";
	}

	@Override
	public final String checkSelection(Object on) {
		return checkDissolvable((Collection) on);
	}

	@Override
	public final void execute(Object on) {
		dissolveBlocks((Collection) on);
	}
}
