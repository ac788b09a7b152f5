/*
 * Declares an empty final class with no fields or methods.
 */
package SourceFile;

final class EvaluationSourceSwitchMap {
}
