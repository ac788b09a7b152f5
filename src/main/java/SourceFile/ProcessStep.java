/*
 * Steps of the process; ReturnToMainAction passes MAIN to focusPanel.
 */
package SourceFile;

public enum ProcessStep {
    SCAN,
    MAIN,
    NEXTPROBLEM;

}
