/*
 * Shows and edits one numbered free-text field of each row's entity, using the same index for the
 * header name from Initializer and for getFreeField and setFreeField. Sorting is off.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class ConfigurableStringColumn extends TableColumn2
{
	ConfigurableStringColumn(EntityTableModelBase source, int columnIndex)
	{	
		super();
		
		this.source = source;

		this.columnIndex = columnIndex;
	}

	@Override
	public final String getTitle()
	{
		return Initializer.getVeranstaltungFreeName(columnIndex);
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final boolean isSortable()
	{
		return false;
	}

	@Override
	public final boolean isEditable()
	{
		// Edits are refused while the source model is filtered.
		return (source.filtered == false);
	}

	@Override
	public final void setRawValue(Object value, int rowIndex)
	{
		source.getEntity(rowIndex).setFreeField(columnIndex, (String) value);
	}

	@Override
	public final Object getValue(int rowIndex)
	{		
		return source.getEntity(rowIndex).getFreeField(columnIndex);
	}


	private EntityTableModelBase source;

	private int columnIndex;
}
