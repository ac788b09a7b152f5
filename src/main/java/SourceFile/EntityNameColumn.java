/*
 * Shows and edits the name of each row's entity, with the maximum width pinned to the default of
 * 300.
 */
package SourceFile;

public final class EntityNameColumn extends TableColumn2
{
	public EntityNameColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Name";
	}

	@Override
	public final boolean isEditable()
	{
		// Edits are refused while the source model is filtered.
		return (source.filtered == false);
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 300;
	}

	@Override
	public final int getMaxWidth()
	{
		return getDefaultWidth();
	}

	@Override
	public final void setRawValue(Object value, int rowIndex)
	{
		// A non-String value throws ClassCastException; null passes the cast.
		source.getEntity(rowIndex).setName((String) value);
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getName();
	}


	private EntityTableModelBase source;
}
