/*
 * Read-only, unsortable column exposing each course number as the BigInteger from getNumericKvvId,
 * so the declared cell type is numeric rather than text.
 */
package SourceFile;

import java.math.BigInteger;

public final class NumericNrColumn extends TableColumn2
{
	public NumericNrColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Nr. (numerisch)";
	}

	@Override
	public final Class getType()
	{
		return BigInteger.class;
	}

	@Override
	public final boolean isSortable()
	{
		return false;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return source.getEntity(rowIndex).getNumericKvvId();
	}


	private EntityTableModelBase source;
}
