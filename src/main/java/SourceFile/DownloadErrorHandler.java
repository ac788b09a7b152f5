package SourceFile;

/**
 * Reports any download failure to the user and always ends the process with exit code 1.
 */
public final class DownloadErrorHandler implements ErrorLogger {
    private ZensusClient owner;

    /**
     * @param app
     */
    public DownloadErrorHandler(ZensusClient app) {
        this.owner = app;

    }

    /**
     * Zeigt einen Fehler beim Herunterladen an, optional mit zusätzlichem Text.
     *
     * @param extras
     * @param throwable
     */
    @Override
    public final void logError(String extras, Throwable throwable) {
      
        if (owner.imageView1 != null)
            owner.imageView1.close();

        final StringBuffer sb = new StringBuffer();
        // Null or empty extras add nothing; otherwise they go on their own line above the standard
        // message.
        if (extras != null && extras.length() > 0)
            sb.append(extras).append('\n');
        sb.append(Messages.getDefaultMessage("zensusclient.er.duringdownload"));
        UiFactory.showErrorMessage(sb.toString());
        AppContext.exit(1);
    }
}
