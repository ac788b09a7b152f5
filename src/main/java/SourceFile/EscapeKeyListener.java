package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Mapt die Escapetaste auf die Schließen-Aktion des Dialogs.
 * 
 */
public final class EscapeKeyListener extends KeyAdapter
{
    private AbstractDialog dialog;


    /**
     * Einziger Konstruktor.
     * 
     * @param dialog
     *            Dialog, dessen Schließen-Aktion ausgelöst wird
     */
    public EscapeKeyListener(AbstractDialog dialog)
    {
        super();
        this.dialog = dialog;
    }


    /**
     * Löst die Schließen-Aktion aus.
     * 
     * @param e
     *            Tastendruck
     */
    @Override
    public final void keyPressed(KeyEvent e)
    {
        // Only Escape is handled; all other keys are ignored.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            // The close action receives a null event, so it must not rely on the event.
            dialog.getCloseAction().actionPerformed(null);
        }
    }
}
