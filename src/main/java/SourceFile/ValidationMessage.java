/*
 * Subclass of AppException that adds no state, with a constructor that takes a message and one
 * that does not.
 */
package SourceFile;

@SuppressWarnings("serial")
public final class ValidationMessage extends AppException
{
  public ValidationMessage( String message )
  {
    super( message );
  }

  public ValidationMessage()
  {
    super();
  }
}
