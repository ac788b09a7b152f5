/*
 * Orders objects, cast to String, by Messages.compareLowercased; other types throw
 * ClassCastException.
 */
package SourceFile;

import java.util.Comparator;

public final class StringComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		String s1 = (String)o1;
		String s2 = (String)o2;
		return Messages.compareLowercased(s1, s2);
	}
}
