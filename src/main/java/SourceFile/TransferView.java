/*
 * Data-transfer variant of the upload flow. It plugs an UploadSinglePagesView into UploadView2,
 * and that view's finish handler returns to the start view. It reports the counts of ready and
 * uploaded images as status lines.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Sicht zum Übertragen der Daten.
 * 
 */
public class TransferView extends UploadView2
{
    final private static Logger logger = Logger.getLogger(TransferView.class);


    /**
     * Erzeugt die Hochladeseite.
     * 
     * @return Hochladeseite
     */
    @Override
    protected final UploadView3 createUploader()
    {
        // TransferFinishedHandler sends the user back to the start view once the upload ends.
        return new UploadSinglePagesView(false, new TransferFinishedHandler(this));
    }


    @Override
    public final String[] getStatusLines()
    {
        ScanFolders sf = AppContext.getScanFolders();
        // Each line fills a message template with the file count of one scan folder: first
        // READY_FOR_UPLOAD, then UPLOADED.
        String readyLine = Messages.getDefaultMessage("ziab.recouploadview.numtiffsleft.lb",
            new Object[]
                { sf.getCount(FolderType.READY_FOR_UPLOAD) });
        String uploadedLine = Messages.getDefaultMessage("recouploadview.numimagesdone.lb", new Object[]
            { sf.getCount(FolderType.UPLOADED) });
        String[] result = { readyLine, uploadedLine };
        return result;
    }


    @Override
    public final String getTitle()
    {
        return "Daten übertragen";
    }


    @Override
    public final String getId()
    {
        return "Übertragen";
    }
}
