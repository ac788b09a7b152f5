/*
 * Read-only column whose cells are the EvaluationPhase values returned by each course's
 * getRunStatus, width 100; getType declares that class so the table can choose a matching
 * renderer.
 */
package SourceFile;

public final class OnlineStatusColumn extends TableColumn2
{
	public OnlineStatusColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Online-Durchführungs-Status";
	}

	@Override
	public final Class getType()
	{
		return EvaluationPhase.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 100;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getRunStatus();
	}


	private EntityTableModelBase source;
}
