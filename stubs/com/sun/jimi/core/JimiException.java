// Stand-in for com.sun.jimi.core.JimiException (Jimi, not served by any registry here), written from the
// project's calls.
package com.sun.jimi.core;

/**
 * An image could not be encoded or written.
 */
public class JimiException extends Exception {

    public JimiException(String message) {
        super(message);
    }

    public JimiException(String message, Throwable cause) {
        super(message, cause);
    }
}
