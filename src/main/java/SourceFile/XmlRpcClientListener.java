/*
 * Expert-menu action that opens the XML-RPC test dialog. If building the dialog fails with
 * NoSuchAlgorithmException or KeyManagementException, the error is only logged and no dialog
 * opens.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

final class XmlRpcClientListener implements ActionListener
{
    private AbstractMainFrame mainFrame;

    XmlRpcClientListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        try
        {
            final XmlRpcTester dialog = new XmlRpcTester(null);
            ActionRunner.execute(dialog);
        }
        catch (final NoSuchAlgorithmException e)
        {
            // Logs with an empty message and the exception's stack trace through the base frame's
            // logger.
            AbstractMainFrame.LOGGER.error("", e);
        }
        catch (final KeyManagementException e)
        {
            AbstractMainFrame.LOGGER.error("", e);
        }
    }
}
