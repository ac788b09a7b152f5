package SourceFile;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Dieser Handler ignoriert Warnungen und wirft Fehler unverändert weiter.
 */
final class PqsImportErrorHandler implements ErrorHandler {
    /**
     * Die Task, die dafür zuständig ist.
     */
    private PqsImportTask owner;

    /**
     * Setzt die Task für diesen Handler.
     * @param task Der Owner.
     */
    PqsImportErrorHandler(final PqsImportTask task) {

        this.owner = task;
    }

    /**
     * Warnung; wird ignoriert.
     * @param exception Die Exception.
     */
    @Override
    public final void warning(final SAXParseException exception) {}

    /**
     * Fehler.
     * @param exception Die Exception.
     * @throws SAXParseException Immer.
     */
    @Override
    public final void error(
        final SAXParseException exception) throws SAXParseException {

        // Rethrowing turns recoverable validation errors into failures, so the first invalid spot
        // ends the parse and the task reports its line and column.
        throw exception;
    }

    /**
     * Fataler Fehler.
     * @param exception Die Exception.
     * @throws SAXParseException Immer.
     */
    @Override
    public final void fatalError(
        final SAXParseException exception) throws SAXParseException {

        // The parse would stop anyway. Rethrowing the same exception keeps its line and column for
        // the task's message.
        throw exception;
    }
}
