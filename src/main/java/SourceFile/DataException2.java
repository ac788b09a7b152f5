/*
 * A checked exception that carries a message and, optionally, a cause.
 */
package SourceFile;

public final class DataException2 extends Exception {

    public DataException2(String msg) { super(msg); }

    public DataException2(String msg, Throwable cause) { super(msg, cause); }

}
