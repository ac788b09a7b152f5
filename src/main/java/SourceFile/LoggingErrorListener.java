package SourceFile;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Logs SQL errors and other reported errors.
 */
public class LoggingErrorListener implements SqlErrorHandler, ErrorListener {
    private static final Logger logger = Logger.getLogger(LoggingErrorListener.class);

    /**
     * When true the full stack trace is logged, otherwise only the summary from describeError.
     */
    private static boolean logFullTrace = true;

    // singleton instance
    private static LoggingErrorListener instance;

    // Die Konstruktors ist privat => Permit Instanzierung nur innerhalb der Klasse.
    private LoggingErrorListener() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LoggingErrorListener getInstance() {
        if (instance == null) {
            instance = new LoggingErrorListener();
        }
        return instance;
    }

    @Override
    public final void onSqlErrorWithMessage(String message, SQLException e) {
        // Appends the SQLException's vendor error code to the message.
        final String errMsg = message + "Fehlernummer: " + e.getErrorCode();
        if (logFullTrace) {
            logger.error(errMsg, e);
        } else {
            final String msg = describeError(e, errMsg);
            logger.error(msg);
        }
    }

    @Override
    public final void onSqlError(SQLException e) {
        onSqlErrorWithMessage("Database access error occured.", e);
    }

    /**
     * Summary of the message, the exception class and message, and one level of cause. Deeper
     * causes are left out.
     */
    private static String describeError(Throwable e, @NonNls String message) {
        String msg = message + "\n" + e.getClass().getName() + ": " + e.getMessage();
        final Throwable cause = e.getCause();
        if (cause != null) {
            msg += "\n" + "Caused by: " + cause.getClass().getName() + ": " + cause.getMessage();
        }
        return msg;
    }

    /**
     * Notify this error listener that an error has occured.
     *
     * @param message   a human readable detailed explanation of the error
     * @param e         the exception that caused the error
     * @param userError determines if user or developer error
     * @param clazz     a class related to the error
     * @param task      the task or null if not relevant
     */
    @Override
    public final void notifyError(String message, Throwable e, boolean userError, Class clazz, BackgroundTask task) {
        // With userError true the line starts "Error occured, probably user: ", otherwise "Error
        // occured: ", followed by the given message.
        final String errMsg = "Error occured" + (userError ? ", probably user" : "") + ": " + message;
        if (logFullTrace) {
            logger.error(errMsg, e);
        } else {
            final String msg = describeError(e, errMsg);
            logger.error(msg);
        }
    }
}
