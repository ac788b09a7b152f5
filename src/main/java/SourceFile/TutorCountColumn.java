/*
 * Read-only, unsortable integer column showing getTutorCount of each row's course as is, without
 * the plus one the lecturer count adds.
 */
package SourceFile;

public final class TutorCountColumn extends TableColumn2
{
	public TutorCountColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Anzahl ÜbungsleiterInnen";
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
		return source.getEntity(rowIndex).getTutorCount();
	}


	private EntityTableModelBase source;
}
