package SourceFile;

// thrown when a statistic cannot be computed for the given questions
public final class StatisticsException extends Exception {
    public StatisticsException(String comparegroupOperationingOnTheWrongGroupCountItSayFoo) {
        super(comparegroupOperationingOnTheWrongGroupCountItSayFoo);
    }

    /**
     * Keeps the underlying cause, such as a NotSingleChoiceException, in the stack trace.
     */
    public StatisticsException(String s, Throwable cause) {
        super(s, cause);
    }
}
