package SourceFile;

/**
 * A task could not load or write its data (a file, a URL, an import source, a page). The message
 * is meant for the user; handlers show it instead of a generic abort notice.
 */
public class InstitutionLoadException extends AppException {

    public InstitutionLoadException(String message) {
        super(message);
    }

    public InstitutionLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
