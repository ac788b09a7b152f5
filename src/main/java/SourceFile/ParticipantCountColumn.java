/*
 * Integer column that shows and edits each course's participant count; the public constructor
 * makes it unsortable, while the package-private one can enable sorting.
 */
package SourceFile;

public final class ParticipantCountColumn extends TableColumn2
{
	public ParticipantCountColumn(EntityTableModelBase source)
	{
		this(source, false);
	}

	ParticipantCountColumn(EntityTableModelBase source, boolean visible)
	{
		this.source = source;

		this.visible = visible;
	}

	@Override
	public final String getTitle()
	{
		return "Anzahl TeilnehmerInnen";
	}

	@Override
	public final boolean isSortable()
	{
		return visible;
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
		return Integer.class;
	}

	@Override
	public final void setRawValue(Object value, int rowIndex)
	{
		// A null value throws NullPointerException on intValue, and any other type throws
		// ClassCastException.
		source.getEntity(rowIndex).setParticipants(((Integer) value).intValue());
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getParticipants();
	}


	private EntityTableModelBase source;

	private boolean visible;
}
