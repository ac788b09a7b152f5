package SourceFile;

/**
 * ID column stored under IdType.EENA_EXT_ID; always editable, unlike Nr and Name, which lock while
 * the model is filtered.
 */
public final class ExternalIdColumn extends TableColumn2
{
	public ExternalIdColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Musterhochschule Id";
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
		// A non-String value throws ClassCastException.
		source.getEntity(rowIndex).setAttribute(IdType.EENA_EXT_ID, (String) value);	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getAttribute(IdType.EENA_EXT_ID);
	}


	private EntityTableModelBase source;
}
