/*
 * Read-only, unsortable integer column giving the size of each course's getQuestionCatalogs list,
 * autoboxed to match getType.
 */
package SourceFile;

public final class QuestionnaireCountColumn extends TableColumn2
{
	public QuestionnaireCountColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Anzahl Fragenkataloge";
	}

	@Override
	public final Class getType()
	{
		return Integer.class;
	}

	@Override
	public final boolean isSortable()
	{
		return false;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getQuestionCatalogs().size();
	}


	private EntityTableModelBase source;
}
