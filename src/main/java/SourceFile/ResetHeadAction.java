/*
 * Once the prompt is confirmed, has the panel reload the head editor from the raw fragment with
 * its placeholders filled, then saves explicitly, because resetHeadHtml only changes the editor.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetHeadAction implements ActionListener
{

    ResetHeadAction(OnlineLayoutPanel onlinelayoutpanel)
    {
        layout = onlinelayoutpanel;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        if(UiFactory.confirm("Zur\374cksetzen?", OnlineLayoutPanel.confirmResetHead()))
        {
            layout.resetHeadHtml();
            layout.saveFields();
        }
    }

    private OnlineLayoutPanel layout;
}
