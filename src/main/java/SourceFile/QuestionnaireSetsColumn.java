/*
 * Lists the question catalogs of each row's course as text, caching it on the course's
 * ItemCollection so later calls reuse it. The summary joins items; the detail appends fixedItems
 * to the summary and is what the cell shows.
 */
package SourceFile;

import java.util.List;

public final class QuestionnaireSetsColumn extends TableColumn2
{
	/**
	 * This constructor leaves visible false, so the column is not sortable.
	 */
	public QuestionnaireSetsColumn(EntityTableModelBase source)
	{
		this.source = source;
	}

	public QuestionnaireSetsColumn(EntityTableModelBase source, boolean visible)
	{
		this.source = source;

		this.visible = visible;
	}

	@Override
	public final String getTitle()
	{
		return "Fragenkataloge";
	}

	@Override
	public final Class getType()
	{
		return String.class;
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

		ItemCollection assignment = course.questionCatalogs.getCatalog();

		// The joined names are built once and cached in the assignment
		if (assignment.cachedSummary == null)
		{
			StringBuilder result = new StringBuilder();

			boolean first = true;

			// The raw list is cast unchecked; an element of another type fails with
			// ClassCastException here.
			for (QuestionCatalog2 catalog : (List<QuestionCatalog2>) assignment.items)
			{
				if (first == true)
				{
					first = false;
				}
				else
				{
					result.append(", ");
				}

				result.append(catalog.getName10());
			}

			assignment.cachedSummary = result.toString();
		}

		if (assignment.cachedDetail == null)
		{
			StringBuilder result = new StringBuilder(assignment.cachedSummary);

			// Starting first from an empty summary avoids a leading separator: no items with fixed
			// items X, Y give "X, Y", while item A with fixed X gives "A, X".
			boolean first = (result.length() == 0);

			for (QuestionCatalog2 catalog : (List<QuestionCatalog2>) assignment.fixedItems)
			{
				if (first == true)
				{
					first = false;
				}
				else
				{
					result.append(", ");
				}

				result.append(catalog.getName10());
			}

			assignment.cachedDetail = result.toString();
		}

		return assignment.cachedDetail;
	}


	private boolean visible;

	private EntityTableModelBase source;
}
