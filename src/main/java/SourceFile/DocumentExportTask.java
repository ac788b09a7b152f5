/*
 * Copies the file behind the action's target, a FileLocation, into targetDirectory and records the
 * new file in exportedFile. The new name joins getExtension() and the extension MimeTypes gives
 * for getPath() with a dot. Progress is reported at 30 and 80 around the copy.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;

/**
 * Exports a document into the target directory.
 */
public final class DocumentExportTask extends ActionBase
{
    public File targetDirectory;
    public File exportedFile;
    
    @Override
    public final String getCommandName()
    {
        return "Dokument exportieren";
    }

    @Override
    public final void execute()
    {
        fireProgress(30, "Dokument holen", "Öffne Datei...");
        File sourceFile = ((FileLocation)target).getFile();
        exportedFile = null;
        exportedFile = new File(targetDirectory, ((FileLocation)target).getExtension() + "." + MimeTypes.getExtensionForMimeType(((FileLocation)target).getPath()));
        try
        {
            fireProgress(80, "Dokument holen", "Kopiere Daten...");
            Stuff.copyFile(sourceFile, exportedFile);
        }
        catch (IOException e)
        {
            // Reset so callers see no exported file after a failed copy; the IOException text goes
            // into the CatalogException message.
            exportedFile = null;
            throw new CatalogException("Konnte das Dokument nicht exportieren. Grund:" + e.toString());
        } 
    }

    @Override
    public final String getName()
    {
        return getCommandName();
    }

    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public final String format2(Object info)
    {
        return null;
    }

}
