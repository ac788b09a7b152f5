/*
 * Map from filter name to participants. It holds a single entry whose empty key makes
 * createDocuments add no filter suffix.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;

final class PatternMap extends HashMap {
	private List items;
	private PrintExamsActionCreator owner;

	PatternMap(PrintExamsActionCreator creator, int initialCapacity,
			List items2) {
		super(initialCapacity);
		owner = creator;
		items = items2;
		put("", items);
	}

}
