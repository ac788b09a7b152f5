/*
 * Unchecked exception that carries only a message, with no cause.
 */
package SourceFile;

public final class ParserException extends RuntimeException {

  public ParserException(String message) {
    super(message);
  }
}
