/*
 * Table column that joins the additional lecturers of each row's entity into one string of their
 * toString texts, in list order, and shows it as String; an entity with no additional lecturers
 * yields an empty string.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Names of the additional lecturers of a course, separated by commas.
 */
public final class AdditionalLecturersColumn extends TableColumn2
{
	public AdditionalLecturersColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Weitere DozentInnen";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		List persons = source.getEntity(rowIndex).getAdditionalLecturers();

		StringBuilder result = new StringBuilder();
		for (Iterator it = persons.iterator(); it.hasNext();)
		{
			result.append(((Person) it.next()).toString());
			// The separator goes only between names, so three lecturers give "A, B, C" with no
			// trailing comma.
			if (it.hasNext())
			{
				result.append(", ");
			}
		}
		return result.toString();
	}


	private EntityTableModelBase source;
}
