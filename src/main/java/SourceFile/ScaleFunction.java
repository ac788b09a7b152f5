/*
 * Grading type whose rounding delegates to the scheme; the constructor passes ordinal 0.
 */
package SourceFile;

final class ScaleFunction extends GradingType {

    protected ScaleFunction(int ordinal, String name) {
        super(0, name);
    }

    @Override
    public final int round(double percentage, PointsInterval scheme) {
        return scheme.roundTo(percentage);
    }
}
