package SourceFile;

import java.util.Comparator;

/**
 * Comparator that compares two course types.
 *
 */
final class ChoiceComparator implements Comparator
{
	// The owning item.
	private MultipleChoiceItem owner;

	/**
	 * Constructor that specifies the item that owns the comparator.
	 * @param dialog the owning item
	 */
	ChoiceComparator(MultipleChoiceItem dialog) {
		owner = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object first, Object second) {
		// Compare by the names of the course types.
		CourseType choice1 = (CourseType) first;
		CourseType choice2 = (CourseType) second;
		return choice1.getName18().compareTo(choice2.getName18());
	}
};
