/*
 * Declares an error sink, plus two static helpers that forward errors and SQL errors to the shared
 * InternalErrorLog instance.
 */
package SourceFile;

import java.sql.SQLException;

public interface ErrorReporter {

    public abstract void logError(String s, Throwable throwable, boolean flag, Class class1, BackgroundTask backgroundtask);

    /** Records an error in the internal error log (see InternalErrorLog). */
    static void notifyError(String message, Throwable throwable, boolean success, BackgroundTask task, Class source) {
        // notifyError takes the task before the source, but logError takes the source before the
        // task, so the order is switched here.
        InternalErrorLog.getInstance().logError(message, throwable, success, source, task);
    }

    static void notifySqlError(SQLException e) {
        InternalErrorLog.getInstance().onSqlError(e);
    }
}
