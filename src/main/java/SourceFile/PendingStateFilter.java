/*
 * Accepts courses that have at least one pending rating counted.
 */
package SourceFile;

final  class PendingStateFilter extends FormatHelper
{

	@Override
	public final boolean accept(Object obj)
	{
		Course2 course = (Course2)obj;
		return course.countFor(EvaluationSource.PENDING) > 0;
	}
}
