package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener, der beim Schliessen des Fensters den Dialog
 * schliesst bzw. absendet.
 */
public final class DialogWindowCloseListener extends WindowAdapter
{
    private AbstractDialog dialog;

    /**
     * Erzeugt einen neuen Listener
     * @param _dialog Dialog, fuer den dieser Listener
     *                gelten soll.
     */
    public DialogWindowCloseListener(AbstractDialog _dialog)
    {
        dialog = _dialog;
    }

    /**
     * With a cancel button, closing the window acts as cancel. Without one, closing submits, so
     * such a dialog cannot be dismissed without submitting.
     */
    public final void windowClosing(WindowEvent e)
    {
        if(dialog.hasCancelButton())
        {
            dialog.closeDialog();
        }
        else
        {
            dialog.submit();
        }
    }
}
