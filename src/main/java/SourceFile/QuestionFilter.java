/*
 * Item policy that admits questions by id, where a question's block settings may list the allowed
 * ids in GLOBAL_EXPORT_QUESTIONS; all display options are off.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class QuestionFilter extends ItemPolicy {

private HashMap questionCache = new HashMap();

public final boolean isAllowed(Question3 frage, Person dozent) {
	QuestionCatalog2 bs = frage.getBlockSettings();
	String settings = bs.getAttribute(CatalogOption.GLOBAL_EXPORT_QUESTIONS);
	// Without that attribute, only ids below 10 pass.
	if (settings == null) {
		if (frage.getId().intValue() < 10) {
			return true;
		} else {
			return false;
		}
	} else {
		// Parsed lists are cached per block settings object for this filter's lifetime: "3,7,12"
		// becomes [3, 7, 12] and admits question 7. Entries must be plain integers, since a space
		// or an empty entry makes parseInt throw NumberFormatException.
		List list = (List)questionCache.get(bs);
		if (list == null) {
			list = new ArrayList();
			String[] ids = settings.split(",");
			int o = ids.length;
			for (int i = 0; i < o; i++) {
				list.add(Integer.parseInt(ids[i]));
			}
			questionCache.put(bs, list);
		}
		return list.contains(frage.getId());
	}
}
public final boolean showsProgress() {
	return false;
}
public final boolean showsNumbers() {
	return false;
}
public final boolean isRandomOrder() {
	return false;
}
public final boolean isLocked() {
	return false;
}
public final boolean isVisible(PageBreakType k) {
	return false;
}
public final boolean isEditable() {
	return false;
}
public final boolean isPrintable() {
	return false;
}
}
