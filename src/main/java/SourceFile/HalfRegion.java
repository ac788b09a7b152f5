/*
 * Where a point falls in an area: outside it, or in its upper or lower half.
 */
package SourceFile;

enum HalfRegion
{
	OUTSIDE, UPPER_HALF, LOWER_HALF
}
