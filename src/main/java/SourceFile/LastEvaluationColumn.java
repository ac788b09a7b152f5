/*
 * Builds a DatedText for each row's course from its answer-list timestamp, optionally followed by
 * how the last evaluation arrived. withType controls both the title prefix and whether the scan
 * type is appended.
 */
package SourceFile;

import java.util.Date;

public final class LastEvaluationColumn extends TableColumn2
{
	public LastEvaluationColumn(EntityTableModelBase source, boolean visible, boolean withType)
	{
		this.source = source;

		this.visible = visible;

		this.withType = withType;
	}

	@Override
	public final String getTitle()
	{
		String prefix;

		if (withType == true)
		{
			prefix = "Zeitpunkt und Art der";
		}
		else
		{
			prefix = "Zeitpunkt der";
		}

		return prefix + " letzten Bewertung";
	}

	@Override
	public final Class getType()
	{
		return DatedText.class;
	}

	@Override
	public final boolean isSortable()
	{
		return visible;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		Date evaluation = course.answerList.getTimestamp();

		// This local shadows the field; from here on source means the scan type, so the model is
		// reached through this.source.
		EvaluationSource source = this.source.getEntity(rowIndex).answerList.getScanType();

		String format;

		if (evaluation != null)
		{
			format = "{0}";
		}
		else
		{
			// Without a timestamp the date placeholder becomes n/a, so a paper scan with no date
			// gives "n/a, Papier".
			format = "n/a";
		}

		if (withType == false)
		{
			return new DatedText(evaluation, format, true);
		}

		if (source == null)
		{
			return new DatedText(evaluation, format + ", n/a", true);
		}

		// Any non-null scan type other than ONLINE is labelled as paper.
		if (source == EvaluationSource.ONLINE)
		{
			return new DatedText(evaluation, format + ", Online", true);
		}

		return new DatedText(evaluation, format + ", Papier", true);
	}


	private EntityTableModelBase source;

	private boolean visible;

	private boolean withType;
}
