/*
 * Reacts to a cancelled download by showing the localized cancel message and then ending the
 * program.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

public final class DownloadCancelListener implements CancelListener {
    private ZensusClient owner;

    /**
     * @param app
     */
    public DownloadCancelListener(ZensusClient app) {
        this.owner = app;
    }

    /**
     * Meldet den Abbruch des Downloads.
     *
     * @param s
     */
    @Override
    public final void actionCanceled(String s) {
        UiFactory.showErrorMessage(Messages.getDefaultMessage("zensusclient.er.downloadcanceled"));
        // Exits with status 1, the same status the download error path uses.
        AppContext.exit(1);
    }
}
