/*
 * Runs after a document export: when the dialog's target path has a PDF MIME type, it opens the
 * task's exported file through Stuff.openFile.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class ExportFinishedHandler implements Executable {
   private DocumentExportDialog dialog;

   ExportFinishedHandler(DocumentExportDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void execute() {
      if(MimeTypes.isPdfMimeType(((FileLocation)this.dialog.target).getPath())) {
         DocumentExportTask task = this.dialog.source;
         String path;
         if((path = task.exportedFile.getAbsolutePath()) != null) {
            Stuff.openFile(path);
         }
      }

   }
}
