/*
 * Item policy that admits only scaled questions, whatever the lecturer, and switches off every
 * display option: progress, numbers, random order, printing, editing, locking and page-break
 * visibility.
 */
package SourceFile;

final class ActiveFilter extends ItemPolicy {
	
public final boolean showsProgress() {
	return false;
}
public final boolean showsNumbers() {
	return false;
}
public final boolean isRandomOrder() {
	return false;
}
public final boolean isPrintable() {
	return false;
}
public final boolean isEditable() {
	return false;
}
public final boolean isLocked() {
	return false;
}
public final boolean isVisible(PageBreakType k) {
	return false;
}

public final boolean isAllowed(Question3 frage, Person dozent) {
	return frage.isScaled();
}

}
