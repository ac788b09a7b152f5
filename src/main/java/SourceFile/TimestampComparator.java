package SourceFile;

import de.talvano.common.Stuff;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders formatted timestamp strings by parsing them back into dates, falling back to a localized
 * text comparison when either side cannot be parsed.
 */
final class TimestampComparator
		implements Comparator {

	private TimestampColumn owner;

	TimestampComparator(TimestampColumn outer) {
		this.owner = outer;
	}

	private static int compareDates(String s1, String s2) {
		Date d1, d2;
		int result;
		try {
			d1 = Stuff.parseDateTime(s1);
			d2 = Stuff.parseDateTime(s2);
			// If either date is null, compareTo throws NullPointerException, which sends both
			// strings to the text comparison.
			result = d1.compareTo(d2);
		}
		catch (final NullPointerException pex) { // parseDateTime gives null for unreadable text
			result = Messages.compareLocalized(s1, s2);
		}
		return result;
	}

	@Override
	public final int compare(Object first, Object second) {
		// Values that are not Strings fail here with ClassCastException.
		String s1 = (String) first;
		String s2 = (String) second;
		return compareDates(s1, s2);
	}

}
