/*
 * Read-only, unsortable integer column for the number of lecturers per course.
 */
package SourceFile;

public final class LecturerCountColumn extends TableColumn2
{
	public LecturerCountColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Anzahl DozentInnen";
	}

	@Override
	public final Class getType()
	{
		return Integer.class;
	}

	@Override
	public final boolean isSortable()
	{
		return false;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		// Counts the main lecturer plus countAdditional, so a course with two additional lecturers
		// shows 3.
		return (source.getEntity(rowIndex).countAdditional() + 1);
	}


	private EntityTableModelBase source;
}
