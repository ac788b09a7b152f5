package SourceFile;

import java.util.Comparator;

/**
 * The type Degree comparator.
 */
final class DegreeComparator implements Comparator {

	private DegreeIdList list;

	/**
	 * Instantiates a new Degree comparator.
	 *
	 * @param listInput the list input
	 */
	DegreeComparator(DegreeIdList listInput) {
		list = listInput;
	}

	/**
	 * Orders degree rows by comparing their toString text through Messages.compareLowercased.
	 */
	@Override
	public final int compare(Object o, Object o1) {
		DegreeRow row1 = (DegreeRow)o;
		DegreeRow row2 = (DegreeRow)o1;
		return Messages.compareLowercased(((DegreeRow)o).toString(),((DegreeRow)o1).toString());
	}

}
