/*
 * Action handler that opens the address held in MathMlDialog.LATEX_HELP_URL through Stuff.openUrl
 * each time it fires, independent of dialog state.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenPrimaryLinkListener
    implements ActionListener
{

    OpenPrimaryLinkListener(MathMlDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        Stuff.openUrl(MathMlDialog.LATEX_HELP_URL);
    }

    private MathMlDialog dialog;
}
