/*
 * Adapts a ChoiceQuestionRenderer into an ItemPolicy whose answers come from the renderer: item
 * acceptance is passed to isLecturerQuestion, and isAllowed and getFilter read its flags on every
 * call, so later changes to the renderer take effect at once. The other answers are fixed, with
 * editing enabled, printing, progress, numbering, random order and locking off, and only
 * DETAIL_RESULT page breaks visible.
 */
package SourceFile;

final class DelegatingFilter extends ItemPolicy
{
	private ChoiceQuestionRenderer parent;

	DelegatingFilter(ChoiceQuestionRenderer renderer) {
		parent = renderer;
	}

	@Override
	public final boolean acceptsItem(QuestionCatalog2 question)
	{
		return parent.isLecturerQuestion(question);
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
	public final boolean isLocked()
	{
		return false;
	}

	@Override
	public final boolean isEditable()
	{
		return true;
	}

	@Override
	public final boolean isAllowed(Question3 question, Person person)
	{
		// Tutor questions are gated by numbered and all others by withTotals; free-text questions
		// are then rejected in every case.
		if (question.isTutor()) {
			if (!parent.numbered)
				return false;
		} else {
			if (!parent.withTotals)
				return false;
		}
		if (question.isFreeText())
			return false;
		if (!parent.questionEnabled && question.isExplanation())
			return false;
		if (!parent.tableEnabled && question.isImage())
			return false;
		return true;
	}

	@Override
	public final boolean isVisible(PageBreakType type)
	{
		if (type == PageBreakType.DETAIL_RESULT)
			return true;
		return false;
	}

	@Override
	public final Person getFilter()
	{
		// no person filter when totals are shown anonymously
		if (parent.withTotals && parent.anonymous)
			return null;
		return parent.answerType;
	}

	@Override
	public final boolean isPrintable()
	{
		return false;
	}
}
