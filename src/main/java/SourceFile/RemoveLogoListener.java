/*
 * Removes the logo when its button is clicked: the default-language file is detached from the list
 * item, the preview is refreshed, and the button is disabled.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveLogoListener
    implements ActionListener
{
    private LogoPanel panel;

    RemoveLogoListener(LogoPanel root)
    {
        panel = root;
    }

    @Override
    public final void actionPerformed(ActionEvent hint) {
        // Without a list item there is nothing to detach, so the click is ignored.
        if (panel.localizedText == null) {
            return;
        }
        panel.localizedText.detachFile(Language.getDefaultLanguage(), false);
        panel.logoSelector.refreshPreview();

        panel.removeButton.setEnabled(false);
    }
}
