package SourceFile;

/**
 * Read-only column showing the name of the questionnaire hint text (web box) assigned to a course.
 */
public final class QuestionnaireHintColumn extends TableColumn2
{
	private EntityTableModelBase source;

	public QuestionnaireHintColumn(EntityTableModelBase source)
	{
		super();
		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Fragebogenhinweis";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 150;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		// Courses without a hint text show an empty cell.
		BoxFactory box = source.getEntity(rowIndex).getWebBox();
		return box == null ? "" : box.getName19();
	}
}
