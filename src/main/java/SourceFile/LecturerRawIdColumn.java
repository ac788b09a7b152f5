/*
 * Read-only, unsortable integer column showing the id of each row's main lecturer, width 80.
 */
package SourceFile;

public final class LecturerRawIdColumn extends TableColumn2
{
	public LecturerRawIdColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "DozentIn-Rohdaten-ID";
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
	public final int getDefaultWidth()
	{
		return 80;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		Person lecturer = course.getLecturer();

		// A null from getLecturer throws NullPointerException here, so every course shown needs a
		// lecturer.
		return lecturer.getId();
	}


	private EntityTableModelBase source;
}
