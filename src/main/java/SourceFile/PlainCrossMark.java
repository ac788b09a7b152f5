/*
 * A single-stroke cross: one segment per diagonal, no spacing or shift.
 */
package SourceFile;

import de.talvano.zensus.paper.DoublePoint;

final public class PlainCrossMark extends CrossMark
{
	public PlainCrossMark(DoublePoint pCenter)
	{
		super(pCenter, 1, 0, 0, 1, 0, 0);
	}
}
