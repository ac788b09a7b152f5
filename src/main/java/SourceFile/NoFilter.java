/*
 * Item policy that admits every question for every person and answers false to each display option
 * and to isVisible for any page break; ResultRowComparator uses it to lay out all questions.
 */
package SourceFile;

final class NoFilter extends ItemPolicy {
	@Override
	public final boolean isAllowed(Question3 question, Person p) {
		return true;
	}

	@Override
	public final boolean showsProgress() {
		return false;
	}

	@Override
	public final boolean showsNumbers() {
		return false;
	}

	@Override
	public final boolean isRandomOrder() {
		return false;
	}

	@Override
	public final boolean isPrintable() {
		return false;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final boolean isLocked() {
		return false;
	}

	@Override
	public final boolean isVisible(PageBreakType pageBreak) {
		return false;
	}
}
