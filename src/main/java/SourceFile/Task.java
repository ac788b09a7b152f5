/*
 * Single-method callback, run with no arguments and no result.
 */
package SourceFile;

public interface Task {
    void run();
}
