package SourceFile;

/**
 * Where a point lies relative to a checkbox area: in its upper half, in its lower half, or
 * outside it.
 */
enum AreaHalf {
    UPPER_HALF,
    LOWER_HALF,
    OUTSIDE
}
