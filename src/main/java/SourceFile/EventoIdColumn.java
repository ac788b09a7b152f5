/*
 * Always-editable string column that reads and writes one course attribute stored under
 * AttributeKey.EVENTO_ID.
 */
package SourceFile;

public final class EventoIdColumn extends TableColumn2
{
	public EventoIdColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Evento ID";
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
		// Edits are accepted even while the model is filtered; a non-String value throws
		// ClassCastException.
		source.getEntity(rowIndex).setAttribute(AttributeKey.EVENTO_ID, (String) value);	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getAttribute(AttributeKey.EVENTO_ID);
	}


	private EntityTableModelBase source;
}
