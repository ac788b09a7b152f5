package SourceFile;

/**
 * Zeigt einen Fehler beim Herunterladen in einem Dialog an.
 */
final class LoadErrorListener implements ErrorLogger
{
        private SourceSelectionPage page;

        /**
         * Erzeugt einen neuen Fehlerlistener.
         *
         * @param page Seite, zu der der Listener gehört.
         */
        LoadErrorListener(final SourceSelectionPage page)
        {
            this.page = page;
        }

        /**
         * @see ErrorLogger#logError(String,
         *      Throwable)
         */
        @Override
        public final void logError(final String msg, final Throwable e)
        {
            // Only the message is shown. The Throwable is neither displayed nor logged here.
            DialogUtils.showError("Laden fehlgeschlagen", msg);
        }
    }
