package SourceFile;

/**
 * Receives the progress reports of a running task (percentage and message).
 */
public interface ResultConsumer {

    void accept(ParallelCourseConfig progress);
}
