/*
 * Evaluation data with a fixed label, used as the name of the none placeholder.
 */
package SourceFile;

final class NoneData extends EvaluationData {
    @Override
    public final String getLabel() {
        return "Keiner";
    }
}
