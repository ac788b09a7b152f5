/*
 * Contract with a start2 entry point and an accept method that receives a ProgressDialog.
 */
package SourceFile;

public interface Step {
    void start2();

    void accept(final ProgressDialog callback2);
}
