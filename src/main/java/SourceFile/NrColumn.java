/*
 * Shows and edits the course number kept through getKvvId and setKvvId, width 60.
 */
package SourceFile;

public final class NrColumn extends TableColumn2
{
	public NrColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Nr.";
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
		return 60;
	}

	@Override
	public final void setRawValue(Object value, int rowIndex)
	{
		// Stores the text as given; NumericNrColumn reads getNumericKvvId instead.
		source.getEntity(rowIndex).setKvvId((String) value);
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getKvvId();
	}


	private EntityTableModelBase source;
}
