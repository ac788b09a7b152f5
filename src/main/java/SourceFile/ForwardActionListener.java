/*
 * Action handler that closes the MathML dialog whenever it fires, keeping only a reference to that
 * dialog.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardActionListener
    implements ActionListener
{

    ForwardActionListener(MathMlDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        dialog.close();
    }

    private MathMlDialog dialog;
}
