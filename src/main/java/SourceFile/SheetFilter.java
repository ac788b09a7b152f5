/*
 * Item policy for one course's sheets: the presentation mode and three permissions depend on the
 * course, and the other settings are fixed. Tutor questions are refused when the course has no
 * tutors. Progress shows only with more than one sheet, and skipping needs a supported, parallel
 * course with additional lecturers.
 */
package SourceFile;

public final class SheetFilter extends ItemPolicy {
	private Course2 course;

	public SheetFilter(final Course2 course) {
		super();
		this.course = course;
	}

	@Override
	public final PresentationMode getStepMode() {
		return DefaultSetting.getPresentation(course.getPresentationSetting());
	}

	@Override
	public final boolean isAllowed(final Question3 question, final Person person) {
		if (!course.hasTutors() && question.isTutor()) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean showsProgress() {
		if (course.getSheets().size() > 1) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean isPrintable() {
		return true;
	}

	@Override
	public final boolean showsNumbers() {
		return true;
	}

	@Override
	public final boolean isSkippable() {
		// All three checks must pass; an unsupported course returns false before isParallel is
		// asked.
		if(ParallelCourseConfig.isSupported(course)) {
			if(ParallelCourseConfig.isParallel(course)) {
				if (!course.getAdditionalLecturers().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final boolean isRandomOrder() {
		return false;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final boolean isLocked() {
		return true;
	}

	@Override
	public final boolean isVisible(final PageBreakType pageBreakType) {
		return false;
	}

	@Override
	public final boolean isInteractive() {
		return false;
	}

}
