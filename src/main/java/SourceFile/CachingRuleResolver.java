/*
 * Builds and memoizes a pair of rating series per question and person, with the comparison series
 * at index 0 and the base series at index 1. An override takes precedence; otherwise altSource
 * decides whether the comparison comes from the rule list's detail items or from its first entry
 * under altSource.
 */
package SourceFile;

public final class CachingRuleResolver extends QuestionGridSection
{
	private CourseList rules;

	public CachingRuleResolver(CourseList rules)
	{
		this.rules = rules;
	}

	@Override
	protected final StatisticsBase[] getRatings(Question3 question, Person person)
	{
		if (question == null) {
			if (override != null)
				return override.getAllItems();
			return new StatisticsBase[] {null, null};
		} else if (cache.containsKey(cacheKey(question, person))) {
			return (StatisticsBase[]) cache.get(cacheKey(question, person));
		} else {
			// computed series are cached per question and person
			StatisticsBase[] series;
			if (override != null) {
				series = override.getItemsFor(question);
			} else if (altSource == null) {
				StatisticsBase baseSeries = StatisticSeries.create(rules.getFirst(), question, defaultSource, null, Boolean.FALSE, ratingCache);
				StatisticsBase compareSeries = StatisticSeries.create(rules.getDetailItems(), question, Boolean.FALSE, ratingCache);
				series = new StatisticsBase[] {compareSeries, baseSeries};
			} else {
				StatisticsBase baseSeries = StatisticSeries.create(rules.getFirst(), question, defaultSource, null, Boolean.FALSE, ratingCache);
				StatisticsBase compareSeries = StatisticSeries.create(rules.getFirst(), question, altSource, ratingCache);
				series = new StatisticsBase[] {compareSeries, baseSeries};
			}
			cache.put(cacheKey(question, person), series);
			return series;
		}
	}
}
