/*
 * Supplies chart data for a choice-question renderer: the main series comes from the first entry
 * of options evaluated under mode, and the per-person series from the scope stored in options.
 * resolveAnswer gives null and every question counts as a lecturer question.
 */
package SourceFile;

import de.talvano.common.Language;

public final class EventSelection extends ChoiceQuestionRenderer
{
	EvalMode mode;
	CourseList options;

	@Override
	protected final boolean hasSecondaryFork() {
		return  mode != null && mode != EvalMode.NONE;
	}

	@Override
	protected final Person resolveAnswer(SurveyElement element)
	{
		return null;
	}

	@Override
	protected final StatisticsBase createChartData(Question3 question, Language language)
	{
		if (mode == null)
			return null;
		return StatisticSeries.create(options.getFirst(), question, this.mode, null, Boolean.FALSE, legend, language);
	}

	@Override
	protected final StatisticsBase createChartDataFor(Person person, Question3 question, Language language)
	{
		// Under SELECTED_VERANSTALTUNGEN the detail items are combined instead of evaluating the
		// first entry.
		if (this.options.scope == EvalMode.SELECTED_VERANSTALTUNGEN)
			return StatisticSeries.create(this.options.getDetailItems(), question, null, legend);
		else
			return StatisticSeries.create(this.options.getFirst(), question, this.options.scope, null, Boolean.FALSE, legend, language);
	}

	@Override
	protected final boolean isLecturerQuestion(QuestionCatalog2 question)
	{
		return true;
	}
}
