/*
 * Always-editable string column storing each row's course attribute under AttributeKey.MOODLE_ID,
 * with no filter check on edits.
 */
package SourceFile;

public final class MoodleCourseIdColumn extends TableColumn2
{
	public MoodleCourseIdColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Moodle Kurs-Id";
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
		// The cast accepts null and throws ClassCastException for any non-String, so editors must
		// supply text.
		source.getEntity(rowIndex).setAttribute(AttributeKey.MOODLE_ID, (String) value);	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getAttribute(AttributeKey.MOODLE_ID);
	}


	private EntityTableModelBase source;
}
