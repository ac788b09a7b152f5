/*
 * Passes errors to registered handlers, keeping SQL exceptions and general errors in two separate
 * static listener lists. Each notify method calls every listener of its list in registration
 * order. When a list is empty, the error is written as a log4j warning instead, so it still leaves
 * a trace. handleException and report only delegate to notifySqlError and notifyError.
 */
package SourceFile;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Distributes SQL errors and other errors to the registered listeners.
 *
 */
public class ErrorDispatcher {
    private static final Logger log = Logger.getLogger(ErrorDispatcher.class);
    private static ArrayList sqlListeners = new ArrayList();
    private static ArrayList errorListeners = new ArrayList();
    
    public static void notifySqlError(SQLException sqlException) {
	int len;

	// The size is read once before the loop, so a listener added while dispatching is not called
	// for this error.
	if((len = sqlListeners.size()) > 0) {
	    for(int i = 0; i < len; ++i) {
		((SqlErrorHandler)sqlListeners.get(i)).onSqlError(sqlException);
	    }
	} else {
	    log.warn("no listeners registered for SQLExceptions", sqlException);
	}
    }

    public static void notifySqlError(String message, SQLException sqlException) {
	int len;

	if((len = sqlListeners.size()) > 0) {
	    for(int i = 0; i < len; ++i) {
		((SqlErrorHandler)sqlListeners.get(i)).onSqlErrorWithMessage(message, sqlException);
	    }
	} else {
	    log.warn("no listeners registered for SQLExceptions", sqlException);
	}
    }
    
    /**
     * onError takes the caller before the task, which is the reverse of this method's parameter
     * order.
     */
    public static void notifyError(String message, Throwable t, boolean fatal, BackgroundTask task, Class<?> caller) {
	int len;
	
	if((len = errorListeners.size()) > 0) {
	    for(int i = 0; i < len; ++i) {
		((ErrorListener)errorListeners.get(i)).onError(message, t, fatal, caller, task);
	    }
	} else {
	    log.warn("no listeners registered for Error " + message + "; " + fatal, t);
	}
    }
    
    
    
    /**
     * Registriert einen SqlErrorHandler-Objekt
     * @param listener
     */
    public static void handleException(SQLException sqlException) {
	// Same path as notifySqlError(SQLException): each SQL listener gets onSqlError, or the
	// exception is logged when there are none.
	notifySqlError(sqlException);
    }

    public static void report(String message, Throwable t, boolean fatal, BackgroundTask task, Class<?> caller) {
	notifyError(message, t, fatal, task, caller);
    }

    public static void addSqlListener(SqlErrorHandler listener) {
	// Null and already-registered listeners (found through equals) are ignored, so each listener
	// is called at most once per error.
	if(listener != null && !sqlListeners.contains(listener)) {
	    sqlListeners.add(listener);
	}
    }
    
    /**
     * Entfernt einen registrierten SqlErrorHandler
     * @param listener
     */
    public static void removeSqlListener(SqlErrorHandler listener) {
	// Removing a listener that was never added does nothing.
	if(sqlListeners.contains(listener)) {
	    sqlListeners.remove(listener);
	}
    }
    
    public static void addErrorListener(ErrorListener listener) {
	if(listener != null && !errorListeners.contains(listener)) {
	    errorListeners.add(listener);
	}
    }
    
}
