/*
 * Gathers one numbered free field from every person of a row's course and shows the distinct
 * non-empty values sorted and comma-joined. The header prefixes the configured name of that free
 * field.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class LecturerNamesColumn extends TableColumn2
{
	protected LecturerNamesColumn(EntityTableModelBase source, int columnIndex)
	{
		this.source = source;

		this.columnIndex = columnIndex;
	}

	public String getLecturerNames(int rowIndex)
	{
		List<String> values = new ArrayList<>();

		Course2 course = source.getEntity(rowIndex);

		Vector<Person> lecturers = course.getAllPersons();

		for (Person lecturer : lecturers)
		{
			String value = lecturer.getFree(columnIndex);

			// Skips null, empty and already-seen values; contains scans the list, so each
			// duplicate check is linear.
			if ((value == null) || value.isEmpty() || values.contains(value))
			{
				continue;
			}

			values.add(value);
		}

		// Sorting after deduplication makes the text independent of person order, e.g. values B,
		// A, B become "A, B".
		Collections.sort(values);

		return Stuff.join(values, ", ");
	}

	@Override
	public String getTitle()
	{
		return "Doz.: " + Initializer.getPersonFreeName(columnIndex);
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final boolean isSortable()
	{
		return false;
	}

	@Override
	public Object getValue(int rowIndex)
	{
		return getLecturerNames(rowIndex);
	}


	protected int columnIndex;

	private EntityTableModelBase source;
}
