/*
 * Number spinner for free-text scores, created by the scoring view with the exam's points interval
 * as its fourth argument.
 */
package SourceFile;

final class PointsInputField extends NumberSpinner {
    private FreeTextScoringView view;

    PointsInputField(FreeTextScoringView freeTextView, double d, double d1, double d2, double d3, Refreshable refreshable) {
        super(0.0, 0.0, 0.0, d3, null);
        view = freeTextView;
    }
}
