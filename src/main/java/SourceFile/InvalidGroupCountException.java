package SourceFile;

// thrown when a significance level is requested for an unsupported number of groups
public final class InvalidGroupCountException extends Exception {
    /**
     * The message is passed unchanged to Exception.
     */
    public InvalidGroupCountException(String comparegroupOperationingOnTheWrongGroupCountItSayFoo) {
        super(comparegroupOperationingOnTheWrongGroupCountItSayFoo);
    }
}
