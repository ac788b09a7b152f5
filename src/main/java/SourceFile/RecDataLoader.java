/*
 * Reads the recognition data of one rec file through Bounds.readFile for FileSortTask. On each
 * failure it logs the error, reports it to the user through ErrorDispatcher without aborting, and
 * returns null, so the caller has to cope with a null page.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;

/**
 * Implementiert den RecoDataFetcher, indem die Rec-Daten aus Rec-Dateien
 * rekonstruiert werden.
 * 
 */
final class RecDataLoader implements RecoDataFetcher
{
    @Override
    public final AbstractRecognizedPage fetchRecData(File recFile)
    {
        try
        {
            return Bounds.readFile(recFile);
        }
        catch (InvalidClassException e)
        {
            // InvalidClassException is a subclass of IOException and has to be caught before it to
            // get its own message about an incompatible file.
            DigitVerificationPage.LOG.error("Incompatible rec file: " + recFile);
            ErrorDispatcher.notifyError(Messages.getDefaultMessage(
                    "reco.er.incompatible.rec", new Object[] { recFile }), null, false, null, getClass());
            return null;
        }
        catch (ClassNotFoundException e)
        {
            DigitVerificationPage.LOG.error("", e);
            ErrorDispatcher.notifyError(Messages.getDefaultMessage(
                    "reco.er.could.not.load.rec", recFile, e.getMessage()), null, false, null, getClass());
            return null;
        }
        catch (IOException e)
        {
            DigitVerificationPage.LOG.error("", e);
            ErrorDispatcher.notifyError(Messages.getDefaultMessage(
                    "reco.er.could.not.load.rec", recFile, e.getMessage()), null, false, null, getClass());
            return null;
        }
    }
}
