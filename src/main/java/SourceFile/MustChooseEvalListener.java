/*
 * Cancel callback of the chooser from chooseEvaluation; it shows the catalog message under the
 * must-choose key as an info message.
 */
package SourceFile;

import javax.swing.JOptionPane;

final class MustChooseEvalListener implements CancelListener2
{
    private AbstractMainFrame mainFrame;

    MustChooseEvalListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    /**
     * @see CancelListener2#onCancel()
     */
    @Override
    public final void onCancel()
    {
        AppContext.logMessage(JOptionPane.INFORMATION_MESSAGE, "Info",
                Messages.getDefaultMessage("delete.eval.er.mustchoose.eval"));
    }
}
