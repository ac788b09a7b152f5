package SourceFile;

public interface ErrorReporter {

    public abstract void reportError(String s, Throwable throwable, boolean flag, Class class1, BackgroundTask backgroundtask);

}
