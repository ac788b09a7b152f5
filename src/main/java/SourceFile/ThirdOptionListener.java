package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Equivalent to {@link FirstOptionListener}.
*
*/
final class ThirdOptionListener implements ActionListener 
{
    /**
     * Unlike the first listener, this one passes 2 to finish, reporting the third option.
     */
    private SelectionDialog dialog;

    /**
     * Constructor.
     */
    ThirdOptionListener(SelectionDialog dialog)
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
        dialog.finish(2);
    } 
}
