package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener for the first option; it reports option 0 through finish.
 */
final class FirstOptionListener implements ActionListener 
{
    private SelectionDialog dialog;
    /**
     * Constructor.
     */
    FirstOptionListener(SelectionDialog dialog)
    {
        this.dialog = dialog;
    } 

    /**
     * Called when the button was pressed. This method calls {@link
     * SelectionDialog#finish}.
     *
     * @param event
     *            The event which is just processed.
     */
    @Override
    public final void actionPerformed(ActionEvent event) 
    {
        dialog.finish(0);
    } 
}
