/*
 * Offers the digit images for sending: it takes the parent of the folder for the EMPTY class,
 * collects the image files there with Bounds.imageFilter, and hands the folder and the list to the
 * send dialog.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

final class SendImagesListener implements ActionListener
{
    private DigitVerificationPage verificationPage;

    SendImagesListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void actionPerformed(ActionEvent b)
    {
        final File dir;

        try
        {
            dir = Initializer.getClassifiedDir(RecoDigitClass.EMPTY)
                    .getParentFile();
        }
        catch (IOException e)
        {
            // If the folder cannot be found, the error is only logged and nothing is sent.
            DigitVerificationPage.LOG.error(e);
            return;
        }
        final List result;

        result = Stuff.collectFiles(dir,
                Bounds.imageFilter);
        verificationPage.sendTask.setMailContent("images", dir, result, "numrecoimg", null);
        ActionRunner.execute(verificationPage.sendTask);
    }
}
