/*
 * Runtime exception for an import error whose toString yields only the message, or an empty string
 * when the message is null.
 */
package SourceFile;

/**
 * Exception whose string form is just its message.
 */
final class ErrorMessageException extends RuntimeException
{
    private ImportContext owner;


    ErrorMessageException(ImportContext owner, String error)
    {
        super(error);
        this.owner = owner;
    }


    @Override
    public final String toString()
    {
        String retval;

        if ((retval = this.getMessage()) != null)
            return retval;
        else
            return "";
    }
}
