/*
 * Collection mode chosen by the setup status: online, paper or both.
 */
package SourceFile;

enum EvaluationMode {
    ONLINE,
    PAPER,
    HYBRID;
}
