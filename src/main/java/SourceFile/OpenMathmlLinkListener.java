/*
 * Action handler that opens a fixed MathML web page through Stuff.openUrl each time it fires,
 * independent of the dialog's state.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenMathmlLinkListener
    implements ActionListener
{

    OpenMathmlLinkListener(MathMlDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        Stuff.openUrl("http://vendor.example/mathml");
    }

    private MathMlDialog dialog;
}
