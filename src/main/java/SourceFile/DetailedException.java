package SourceFile;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Exception whose toString form depends on the logger's debug level.
 */
public class DetailedException extends Exception {
    private static final Logger log = Logger.getLogger(DetailedException.class);

    /**
     * @param msg
     */
    public DetailedException(@NonNls String msg) {
        super(msg);
    }

    /**
     * @param message
     * @param cause
     */
    public DetailedException(@NonNls String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Liefert ohne Debug-Logging nur Klassenname, Nachricht und Ursache.
     *
     * @return
     */
    public String toString() {
        // With debug logging, Throwable's own form is returned; otherwise the direct cause's class
        // and message follow on a second line.
        if (log.isDebugEnabled())
            return super.toString();
        // when not debugging, hide internals - show only the message
        String res = this.getClass().getName() + ": " + getMessage();
        final Throwable cause = getCause();
        if (cause != null)
            res = res + "\nCaused by: " + getCause().getClass().getName() + ": " + getCause().getMessage();
        return res;
    }
}
