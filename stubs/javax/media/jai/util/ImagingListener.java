// Stand-in for javax.media.jai.util.ImagingListener (JAI, not served by any registry here), written from the
// project's calls.
package javax.media.jai.util;

/**
 * Told about errors while images are loaded or processed.
 */
public interface ImagingListener {

    /**
     * @param message what went wrong
     * @param thrown the cause
     * @param where the operation or object in which it happened
     * @param isRetryable whether the operation could be tried again
     * @return true when the listener recovered from the error
     */
    boolean errorOccurred(String message, Throwable thrown, Object where, boolean isRetryable) throws RuntimeException;
}
