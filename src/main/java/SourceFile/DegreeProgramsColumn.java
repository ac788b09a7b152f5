/*
 * Read-only column listing each row's degree programmes as one comma-separated string.
 */
package SourceFile;

import java.util.List;

public final class DegreeProgramsColumn extends TableColumn2
{
	public DegreeProgramsColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Studiengänge";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		List<DegreeRow> degrees = course.degrees.getDegrees();

		StringBuilder result = new StringBuilder();

		// first suppresses the separator before the first entry, so two degrees give "A, B" and
		// none give an empty string.
		boolean first = true;

		for (DegreeRow degree : degrees)
		{
			if (first == true)
			{
				first = false;
			}
			else
			{
				result.append(", ");
			}

			// A short name that is blank after trimming falls back to the full name.
			if (degree.getShortName().trim().isEmpty() == true)
			{
				result.append(degree.getName());
			}
			else
			{
				result.append(degree.getShortName());
			}
		}

		return result.toString();
	}


	private EntityTableModelBase source;
}
