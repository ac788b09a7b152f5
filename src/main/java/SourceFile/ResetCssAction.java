/*
 * Reverts the CSS editor once the user confirms: it loads the value from getWebEvalCssRaw, themes
 * it through CssServlet.applyTheme as reset does, shows it and saves all fields. Declining leaves
 * everything unchanged.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetCssAction implements ActionListener
{

    ResetCssAction(OnlineLayoutPanel onlinelayoutpanel)
    {
        layout = onlinelayoutpanel;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        if(UiFactory.confirm("Zur\374cksetzen?", OnlineLayoutPanel.confirmResetCss()))
        {
            String cssServlet = OnlineSurveySettings.getWebEvalCssRaw(AppContext.getEvaluation());
            layout.cssEditor.setText(CssServlet.applyTheme(AppContext.getEvaluation(), cssServlet));
            layout.saveFields();
        }
    }

    private OnlineLayoutPanel layout;
}
