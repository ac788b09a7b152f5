/*
 * Column whose cells are the Person returned by each row's course getLecturer; getLecturer is
 * public so callers and subclasses reach the same object, and getValue can be overridden.
 */
package SourceFile;

public class LecturerColumn extends TableColumn2
{
	public LecturerColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	public Person getLecturer(int rowIndex)
	{
		return source.getEntity(rowIndex).getLecturer();
	}

	@Override
	public final String getTitle()
	{
		return "DozentIn";
	}

	@Override
	public final Class getType()
	{
		return Person.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 150;
	}

	@Override
	public Object getValue(int rowIndex)
	{
		return getLecturer(rowIndex);
	}


	private EntityTableModelBase source;
}
