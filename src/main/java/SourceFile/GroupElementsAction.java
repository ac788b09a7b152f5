/*
 * Catalog action that wraps a selection of sibling blocks into a new FilteredQuestionBlock at the
 * position of the first selected block. checkSelection delegates to validateGrouping, which
 * returns the first error message it finds or null. execute delegates to groupElements, which
 * relies on that validation: a non-empty selection, one shared parent and a contiguous range. A
 * leading sub heading is not moved; its text becomes the new block's heading and titles. The
 * panel's tree depth is passed to every visible-index and insert call so positions match what the
 * tree shows.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class GroupElementsAction extends AbstractCatalogAction {
	private static Logger logger = Logger.getLogger(GroupElementsAction.class);

	private ContentPanelBase tree;

	public GroupElementsAction(ContentPanelBase tree) {
		this.tree = tree;
	}

	/**
	 * The first element of the collection supplies the parent, and the first and last elements in
	 * iteration order bound the range that is moved.
	 */
	public final void groupElements(Collection objects) {
		Block block = (Block) objects.iterator().next();

		AbstractQuestionBlock block2 = block.parent;
		int index = block2.indexOfVisibleElement(block, tree.getDepth());
		FilteredQuestionBlock block3 = new FilteredQuestionBlock(block2.language, null, false, RepeatMode.VERANSTALTUNG, false, false);
		block2.insertElement(block3, index, tree.getDepth());

		List selection = new ArrayList(objects);
		List toMove = new ArrayList();
		// Both indices are read after the new block was inserted, so they already include the
		// shift that insertion caused in the parent's element list.
		int firstIndex = block2.elements.indexOf(selection.get(0));
		int lastIndex = block2.elements.indexOf(selection.get(selection.size() - 1));

		Block firstBlock = (Block) block2.elements.get(firstIndex);
		SubHeading subHeading = firstBlock.asSubHeading();

		// a leading sub heading becomes the heading of the new block
		if (subHeading != null) {
			String text = subHeading.getTextFor(subHeading.language);

			if (!Stuff.isEmpty(text, true)) {
				block3.setHeadingText(text, true);

				block3.setTitle(subHeading.language, text);

				for (Language language : (List<Language>) subHeading.getCatalogItems()) {
					String text2 = subHeading.getTextFor(language);
					if (!Stuff.isEmpty(text2, true)) {
						block3.setTitle(language, text2);
					}
				}
			}

			// Removing the heading shifts later elements down by one, so both bounds drop too; for
			// example, a heading at 3 and a last element at 5 become 2 and 4, and the loop then
			// moves elements 3 and 4, which were the original 4 and 5.
			block2.detachElement(firstBlock, false, 0);
			firstIndex--;
			lastIndex--;
		} else {
			toMove.add(firstBlock);
		}

		// Every element between the first and last selected ones is moved, which is why
		// validateGrouping insists the selection is contiguous.
		for (int i = firstIndex + 1; i <= lastIndex; i++) {
			toMove.add(block2.elements.get(i));
		}

		// Moved blocks get positions 0, 1, 2 and so on in the new block, so their original order
		// is kept.
		int i = 0;
		for (Object moved : toMove) {
			Block item = (Block) moved;
			item.moveToParent(block3, i++, false, 0);
		}

		tree.selectItem(block3, block2, true);
	}

	@Override
	public final String getTitle() {
		return "Zusammenfassen";
	}

	@Override
	public final String getLabel() {
		return "Zusammenfassen";
	}

	@Override
	public final String getName() {
		return "Elemente zu Frageblock zusammenfassen";
	}

	/**
	 * Checks run in order and the first failure wins: null collection, empty selection, missing
	 * parent, a non-null catalog label of the parent (returned as the message), a child that
	 * cannot be marked changed, a different parent, and finally a non-contiguous range.
	 */
	public final String validateGrouping(Collection objects) {
		if (objects == null)
			return "Objekt kann nicht zu einem Frageblock zusammengefasst werden.";

		if (objects.isEmpty())
			return "Kein Element gewählt";

		List list = new ArrayList(objects);

		AbstractQuestionBlock block2 = ((Block) list.get(0)).parent;
		if (block2 == null)
			return "Element kann nicht zu einem Frageblock zusammengefasst werden.";

		String label = block2.getCatalogLabel();
		if (label != null)
			return label;

		for (Object element : list) {
			Block child = (Block) element;

			if (!child.canMarkChanged())
				return "Element kann nicht zu einem Frageblock zusammengefasst werden.";

			if (!child.parent.equals(block2))
				return "Alle Elemente müssen dieselbe Tiefe haben.";
		}

		if (!block2.isRangeClear(list, tree.getDepth()))
			return "Die Elemente müssen aufeinander folgend sein.";

		return null;
	}

	@Override
	public final String checkSelection(Object on) {
		Collection items = (Collection) on;
		return validateGrouping(items);
	}

	@Override
	public final void execute(Object on) {
		Collection items = (Collection) on;
		groupElements(items);
	}
}
