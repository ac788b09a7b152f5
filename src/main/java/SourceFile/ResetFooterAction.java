/*
 * Once the prompt is confirmed, puts the value from getQpWebFootRaw into the footer editor, with
 * no placeholder handling, and saves all three editors; declining changes nothing.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetFooterAction implements ActionListener
{

    ResetFooterAction(OnlineLayoutPanel onlinelayoutpanel)
    {
        layout = onlinelayoutpanel;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        if(UiFactory.confirm("Zur\374cksetzen?", OnlineLayoutPanel.confirmResetFooter()))
        {
            layout.footerEditor.setText(OnlineSurveySettings.getQpWebFootRaw(AppContext.getEvaluation()));
            layout.saveFields();
        }
    }

    private OnlineLayoutPanel layout;
}
