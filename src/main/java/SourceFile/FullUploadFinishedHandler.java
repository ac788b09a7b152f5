/*
 * Runs when the full upload task finishes. It reactivates the owning upload page, runs that page's
 * optional finish listener, then shows an HTML summary built by the task. A second dialog lists
 * pending files when there are any. It reaches all state through the FullUploadListener that
 * created it, which holds the UploadView3 and its shared UploadPagesTask.
 */
package SourceFile;

import java.io.File;

/**
 * Zeigt Report an.
 * 
 */
final class FullUploadFinishedHandler implements Executable
{
    private FullUploadListener parent;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param parent
     *            Auslösender Listener
     */
    FullUploadFinishedHandler(FullUploadListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void execute()
    {
        // activate recomputes the page's button states from the READY_FOR_UPLOAD count, so the
        // page already reflects what is left when the summary dialog appears.
        parent.owner.activate();
        if (parent.owner.finishListener != null)
        {
            parent.owner.finishListener.execute();
        }
        
        String title = parent.owner.getDoneMessage();
        UploadPagesTask uploadTask = parent.owner.uploadTask;
        StringBuffer message = new StringBuffer();
        // skipClustering was copied from the single-page checkbox, so single-page uploads are
        // reported as "Seiten" and all others as "Bögen".
        String pagesBeName = uploadTask.skipClustering ? "Seiten" : "Bögen";
        String doAction;

        doAction = "Hochladen";

        message.append("<html><h2>Vorgang beendet</h2>Das ");
        message.append(doAction);
        message.append(" der ");
        message.append(pagesBeName);
        message.append(" ist abgeschlossen.<br>");
        message.append(uploadTask.buildSummary(true, pagesBeName));
        message.append("</html>");
        UiFactory.showSizedHtmlDialog(title, message.toString(), UiConstants.XLARGE_DIALOG_SIZE);

        // The second dialog is skipped when the list is empty; otherwise each file name goes on
        // its own line.
        if (!uploadTask.pendingFiles.isEmpty())
        {
            StringBuffer msg = new StringBuffer();
            for (File f : (java.util.Collection<File>) uploadTask.pendingFiles)
            {
                msg.append(f.getName());
                msg.append("\n");
            }

            UiFactory.showHtmlDialog("Zu folgenden Dateien fehlen die korrespondierenden TIFF-Dateien", msg.toString());
        }        
    }
}
