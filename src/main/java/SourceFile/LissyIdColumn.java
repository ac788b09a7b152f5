/*
 * Always-editable string column reading and writing the course attribute under
 * AttributeKey.LISSY_ID.
 */
package SourceFile;

public final class LissyIdColumn extends TableColumn2
{
	public LissyIdColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Lissy-ID";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}
	
	@Override
	public final boolean isEditable()
	{
		return true;
	}

	@Override
	public final void setRawValue(Object value, int rowIndex)
	{
		// Writes even while the model is filtered; a non-String value throws ClassCastException,
		// while null passes the cast.
		source.getEntity(rowIndex).setAttribute(AttributeKey.LISSY_ID, (String) value);	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getAttribute(AttributeKey.LISSY_ID);
	}


	private EntityTableModelBase source;
}
