/*
 * Button listener that shows the short link dialog of its ShortLinkChecks view.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Anzeigen des Dialogs "ShortLinkDialog" 
 */
final class ShowQuestionnaireListener implements ActionListener
{
    private ShortLinkChecks checks;

    // ----------------------------------------------------------------------
    ShowQuestionnaireListener(final ShortLinkChecks creator)
    {
        checks = creator;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // The dialog's submit listener, set in ShortLinkChecks.createContent, refreshes the view
        // after the user confirms.
        checks.shortLinkDialog.setVisible(true);
    }

}
