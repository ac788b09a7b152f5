/*
 * Read-only column naming the effective paper questionnaire setting of each course through
 * getName13, or a placeholder when getEffectiveSetting returns null.
 */
package SourceFile;

public final class PaperSettingColumn extends TableColumn2
{
	public PaperSettingColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Papierfragebogeneinstellung";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		ListItem2 setting = course.getEffectiveSetting();

		if (setting != null)
		{
			return setting.getName13();
		}

		// Only a null setting gets the placeholder; an empty name passes through unchanged.
		return "<nicht gesetzt>";
	}


	private EntityTableModelBase source;
}
