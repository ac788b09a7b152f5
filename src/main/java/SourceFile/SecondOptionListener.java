package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener for the second option; it reports option 1 through finish.
 */
final class SecondOptionListener implements ActionListener 
{
    private SelectionDialog dialog;
    /**
     * Constructor.
     */
    SecondOptionListener(SelectionDialog dialog)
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
        dialog.finish(1);
    } 
}
