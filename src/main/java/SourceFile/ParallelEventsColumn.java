/*
 * Sortable string column, width 80, that builds a ParallelCourseConfig for each row's course on
 * every getValue call and returns its toString.
 */
package SourceFile;

public final class ParallelEventsColumn extends TableColumn2 
{
	public ParallelEventsColumn(EntityTableModelBase source)
	{
		super();
	
		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Parallele Veranstaltungen";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 80;
	}

	@Override
	public final boolean isSortable()
	{
		return true;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		ParallelCourseConfig config = ParallelCourseConfig.forCourse(course);

		return config.toString();
	}


	private EntityTableModelBase source;
}
