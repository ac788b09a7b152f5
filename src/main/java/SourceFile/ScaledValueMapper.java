/*
 * Grading type that rounds a value by taking the points interval's floorTo of it.
 */
package SourceFile;

final class ScaledValueMapper extends GradingType
{
	protected ScaledValueMapper(int id, String name)
	{
		super(id,  name);
	}

	@Override
	public int round(double d, PointsInterval pointsInterval)
	{
		return pointsInterval.floorTo(d);
	}
}
