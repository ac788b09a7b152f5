/*
 * Table column that reads and writes the category of the entity in each row of the model it was
 * built with.
 */
package SourceFile;

public final class CourseCategoryColumn extends TableColumn2
{
	public CourseCategoryColumn(EntityTableModelBase source)
	{
		super();
	
		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Kategorie";
	}

	@Override
	public final Class getType()
	{
			return Category.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 100;
	}

	@Override
	public final void setRawValue(Object value, int rowIndex)
	{
		
		// The cast fails with a ClassCastException for any value that is not a Category; null
		// passes through to setCategory.
		source.getEntity(rowIndex).setCategory((Category) value);	
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getCategory();
	}


	private EntityTableModelBase source;
}
