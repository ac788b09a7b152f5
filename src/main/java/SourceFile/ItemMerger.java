/*
 * Interleaves a question block's page-break positions, one sequence per PageBreakType, into a
 * target block as PaperPageBreak items. Each sequence is read one position at a time. minKey holds
 * the lowest pending position across all types. drainAt runs before each item and inserts the
 * breaks whose position equals the current slot. drainRemaining appends whatever is left once the
 * items are done.
 */
package SourceFile;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fügt Item-Arten je Kriterium an ihren Positionen in einen Block ein.
 */
final class ItemMerger {

	private HashMap iterators = new HashMap();
	/**
	 * Head position of each type's sequence; null once that sequence is exhausted.
	 */
	private HashMap nextKeys = new HashMap();
	/**
	 * Smallest non-null head, or null when every sequence is exhausted.
	 */
	private Integer minKey;

	ItemMerger(QuestionBlock qblock) {
		for (PageBreakType criterion : PageBreakType.values()) {
			Iterator iter = qblock.getPageBreakPositions(criterion).iterator();
			iterators.put(criterion, iter);
			Integer nextKey = nextOrNull(iter);
			nextKeys.put(criterion, nextKey);
			if (minKey == null) {
				minKey = nextKey;
			} else if (nextKey != null) {
				minKey = Integer.valueOf(Math.min(minKey.intValue(),
						nextKey.intValue()));
			}
		}
	}

	/**
	 * Inserts one break per pass, taking the types in enum order, and each insertion advances
	 * index. With a head of 3 and then 5, index 3 inserts one break, returns 4 and leaves minKey
	 * at 5.
	 */
	int drainAt(AbstractQuestionBlock block, int index) {
		while (minKey != null && index == minKey.intValue()) {
			for (PageBreakType criterion : PageBreakType.values()) {
				Integer nextKey = (Integer) nextKeys.get(criterion);
				if (nextKey != null && nextKey.intValue() == index) {
					Iterator iter = (Iterator) iterators.get(criterion);
					PaperPageBreak itemKind = new PaperPageBreak(criterion);
					block.insertBeforeLast(itemKind);
					index++;
					nextKeys.put(criterion, nextOrNull(iter));
					minKey = null;
					for (PageBreakType criterion2 : PageBreakType.values()) {
						Integer nextKe2 = (Integer) nextKeys.get(criterion2);
						if (minKey == null) {
							minKey = nextKe2;
						} else if (nextKe2 != null) {
							minKey = Integer.valueOf(Math.min(minKey
									.intValue(), nextKe2.intValue()));
						}
					}
					break;
				}
			}
		}
		return index;
	}

	private static Integer nextOrNull(Iterator iter) {
		return iter.hasNext() ? (Integer) iter.next() : null;
	}

	/**
	 * Appends every remaining break in type order, whatever its position; minKey is not updated.
	 */
	public final void drainRemaining(AbstractQuestionBlock block) {

		for (PageBreakType criterion : PageBreakType.values()) {

			Integer nextKey = (Integer) nextKeys.get(criterion);

			if (nextKey == null) {

				continue;

			}

			Iterator iter = (Iterator) iterators.get(criterion);

			while (nextKey != null) {

				PaperPageBreak itemKind = new PaperPageBreak(criterion);

				block.insertBeforeLast(itemKind);

				nextKey = nextOrNull(iter);

			}

			nextKeys.put(criterion, nextKey);

		}

	}

}
