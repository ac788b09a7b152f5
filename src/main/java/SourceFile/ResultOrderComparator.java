/*
 * Orders AverageResultEntry objects by the measure stored for the key group, in the direction set
 * by the first entry's ascending flag. Ties are broken by case-insensitive course name, then by
 * person formatted name.
 */
package SourceFile;

import java.util.Comparator;

final class ResultOrderComparator implements Comparator {

	public ResultOrderComparator(ElementGroup key) {
		this.key = key;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		AverageResultEntry are1 = (AverageResultEntry) o1;
		AverageResultEntry are2 = (AverageResultEntry) o2;
		final ElementGroup val = key;
		int index1;
		int index2;
		// An entry without the key group compares as equal to any other entry, so its position
		// rests on the sort's stability.
		if ((index1 = are1.elements.indexOf(val)) < 0 || (index2 = are2.elements.indexOf(val)) < 0) {
			return 0;
		}
		ProfileData vcr1 = (ProfileData) are1.measures.get(index1);
		ProfileData vcr2 = (ProfileData) are2.measures.get(index2);
		double comp;
		if ((comp = vcr1.value - vcr2.value) > 0) {
			return are1.ascending ? 1 : -1;
		}
		else if (comp < 0) {
			return are1.ascending ? -1 : 1;
		}
		if (!are1.course.equals(are2.course)) {
			return Messages.compareLowercased(are1.course.getName(), are2.course.getName());
		}
		if (!are1.person.equals(are2.person)) {
			return Messages.compareLowercased(are1.person.getFormattedName(), are2.person.getFormattedName());
		}
		return 0;
	}

	private ElementGroup key;
}
