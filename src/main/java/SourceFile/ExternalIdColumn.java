package SourceFile;

/**
 * Editable external id column. Over a course table (EntityTableModelBase) it shows the
 * Nordakademie course id attribute; over a person table (ParticipantTableModel2) it shows the
 * person's external id and reports ids another person already holds.
 */
public final class ExternalIdColumn extends TableColumn2
{
	public ExternalIdColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	protected ExternalIdColumn(ParticipantTableModel2 model)
	{
		this.model = model;
	}

	@Override
	public final String getTitle()
	{
		return model != null ? "Externe ID" : "Musterhochschule Id";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return model != null ? 80 : super.getDefaultWidth();
	}

	@Override
	public final boolean isSortable()
	{
		return model != null ? false : super.isSortable();
	}

	@Override
	public final boolean isEditable()
	{
		return true;
	}

	@Override
	public final String formatCell(int rowIndex, Object value)
	{
		if (model == null)
			return super.formatCell(rowIndex, value);
		// Blank ids skip the duplicate check and are always reported as fine.
		String idValue = (String) value;

		// ist die ID bei einer anderen Person schon vergeben?
		if (!idValue.trim().isEmpty()) {
			Person part = model.getRow(rowIndex);
			// An id counts as taken only when another person with the same subject holds it. The
			// row's own person matching by id passes, so re-entering the current id gives no
			// message.
			Person other = Person.findByExtIdAndSubject(idValue, part.getSubject());
			if (other != null && !other.getId().equals(part.getId())) {
				return new StringBuilder("Die externe ID ").append(idValue).append(" ist bereits vergeben.").toString();
			}
		}
		return null;
	}

	@Override
	public final void setRawValue(Object value, int rowIndex)
	{
		// A non-String value throws ClassCastException. Person ids are stored exactly as entered;
		// the duplicate check in formatCell only reports.
		if (model != null)
			model.getRow(rowIndex).setExtId((String) value);
		else
			source.getEntity(rowIndex).setAttribute(AttributeKey.EENA_EXT_ID, (String) value);
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		if (model != null)
			return model.getRow(rowIndex).getExtId();
		return source.getEntity(rowIndex).getAttribute(AttributeKey.EENA_EXT_ID);
	}


	private EntityTableModelBase source;

	private ParticipantTableModel2 model;
}
