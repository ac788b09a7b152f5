/*
 * Runs the local server for a download-update session on the owning client, first closing the
 * client's image view if one is open. An UpdateException is logged and shown in an error dialog
 * before the program exits with status 1. A ChecksumVerifiedException shows the update-received
 * dialog and exits with status 99.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JOptionPane;

public final class ServerTask implements Executable {

    private DownloadUpdateTask session;
    private ZensusClient owner;


    /**
     * @param app
     * @param downloadUpdateTask
     * @param serverName
     */
    public ServerTask(ZensusClient app, DownloadUpdateTask downloadUpdateTask, String serverName) {
        this.owner = app;
        this.session = downloadUpdateTask;
        this.serverName = serverName;
    }

    /**
     * Startet den lokalen Server und behandelt dabei auftretende Fehler.
     */
    @Override
    public final void execute() {
        if (owner.imageView1 != null)
            owner.imageView1.close();
        try {
            owner.runLocalServer(this.session,this.serverName);
        } catch (UpdateException e) {
            ZensusClient.LOGGER.error(e.getMessage());
            // Without a cause, the exception's own message is formatted and shown; otherwise only
            // the cause's message reaches the user.
            if (e.getCause() == null)
                JOptionPane.showMessageDialog(null, Stuff.formatMessage(e.getMessage()), Messages.getDefaultMessage("zensusclient.error"), JOptionPane.ERROR_MESSAGE);
            else
                JOptionPane.showMessageDialog(null, e.getCause().getMessage(), Messages.getDefaultMessage("zensusclient.error"), JOptionPane.ERROR_MESSAGE);
            AppContext.exit(1);
        } catch (ChecksumVerifiedException ex) {
            DownloadUpdateTask.showUpdateReceivedDialog();
            // Status 99 differs from the error status 1, so the exit status tells a received
            // update apart from a failure.
            AppContext.exit(99);
        }
    }

    private String serverName;
}
