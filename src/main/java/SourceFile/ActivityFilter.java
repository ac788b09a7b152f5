/*
 * Decides which questions a course may show, and turns off every display option. isAllowed rejects
 * slider questions when the course is not interactive. It also rejects any question that is none
 * of multiple selection, multiple choice, scaled, free text, number or reorderable. Every other
 * policy method returns false without any check.
 */
package SourceFile;

final class ActivityFilter extends ItemPolicy
{
	private final Course2 course;

	public ActivityFilter(Course2 course)
	{
		this.course = course;
	}

	@Override
	public final boolean isAllowed(Question3 question, Person student)
	{
		// any interaction?
		if (!course.isInteractive()
		    && question.usesSlider())
		{
			return false;
		}

		// are there allowed answer types
		if (!question.isMultipleSelection()
		    && !question.isMultipleChoice()
		    && !question.isScaled()
		    && !question.isFreeText()
		    && !question.isNumber()
		    && !question.isReorderable())
		{
			return false;
		}

		return true;
	}

	@Override
	public final boolean showsProgress()
	{
		return false;
	}

	@Override
	public final boolean showsNumbers()
	{
		return false;
	}

	@Override
	public final boolean isRandomOrder()
	{
		return false;
	}

	@Override
	public final boolean isPrintable()
	{
		return false;
	}

	@Override
	public final boolean isEditable()
	{
		return false;
	}

	@Override
	public final boolean isLocked()
	{
		return false;
	}

	@Override
	public final boolean isVisible(PageBreakType type)
	{
		return false;
	}
}
