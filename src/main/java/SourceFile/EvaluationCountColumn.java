/*
 * Integer column showing, for each row's entity, the evaluation count for the EvaluationSource
 * kind chosen at construction; the same kind also picks the header text.
 */
package SourceFile;

public class EvaluationCountColumn extends TableColumn2
{
	public EvaluationCountColumn(EntityTableModelBase source, boolean visible, EvaluationSource kind)
	{
		this.source = source;

		this.visible = visible;

		this.kind = kind;
	}

	@Override
	public final String getTitle()
	{
		switch (kind)
		{
		case ALL:
		{
			return "Anzahl Bewertungen";
		}
		
		case ONLINE:
		{
			return "Online-Bewertungen";
		}
		
		case PENDING:
		{
			return "Unvollständige Bewertungen";
		}
		
		case PAPER:
		{
			return "Papier-Bewertungen";
		}
		
		case STRAY_PAPER:
		{
			return "Einzelseiten";
		}
		}

		// Reached only for a constant not handled above; a null kind throws NullPointerException
		// at the switch instead.
		throw new IllegalStateException();
	}

	@Override
	public final Class getType()
	{
		return Integer.class;
	}

	@Override
	public final boolean isSortable()
	{
		// Sortable only when constructed with visible true.
		return visible;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).countFor(kind);
	}


	private EvaluationSource kind;

	private EntityTableModelBase source;

	private boolean visible;
}
