/*
 * For one question, builds one statistics series per selected course in category mode, in the
 * order of the course list, and passes the same AnswerStatistics holder to each
 * StatisticSeries.create call. OverallEvaluationJob installs it as the grid section's override for
 * the combined overview page.
 */
package SourceFile;

import java.util.ArrayList;

final class CategoryRowBuilder implements ResultProvider {
	private ArrayList courses;

	private OverallEvaluationJob owner;

	CategoryRowBuilder(OverallEvaluationJob overallEvaluationJob, ArrayList selectedCourses) {
		this.owner = overallEvaluationJob;
		courses = selectedCourses;
	}

	@Override
	public final StatisticsBase[] getItemsFor(Question3 question) {
		StatisticsBase[] rowItems = new StatisticsBase[courses.size()];
		AnswerStatistics tempHolder = new AnswerStatistics();
		for (int i = 0; i < courses.size(); i++) {
			final Course2 course = (Course2) courses.get(i);
			final StatisticsBase dataSeries = StatisticSeries.create(course, question,
					EvalMode.CATEGORY, tempHolder);
			rowItems[i] = dataSeries;
		}
		return rowItems;
	}

	@Override
	public final StatisticsBase[] getAllItems() {
		// Returns an array sized to the course list whose slots are all null.
		return new StatisticsBase[courses.size()];
	}

}
