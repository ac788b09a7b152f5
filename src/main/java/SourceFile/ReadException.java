/*
 * A checked exception that carries only a message.
 */
package SourceFile;

public final class ReadException extends Exception {

    public ReadException(String msg) { super(msg); }

}
