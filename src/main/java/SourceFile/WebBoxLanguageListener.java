/*
 * Reacts to the web box language box: saveTranslation runs while currentLanguage still names the
 * old language, and only then is the chosen language made current and its texts shown.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WebBoxLanguageListener implements ActionListener
{
    private WebBoxPanel webBox;
    
    WebBoxLanguageListener(WebBoxPanel webBoxPanel)
    {
        webBox = webBoxPanel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Skipped while resetEditor or loadData refill the combo box.
        if (!webBox.enabled)
        {
            return;
        }
        webBox.saveTranslation();
        Language language;
        // With no selection the texts stay saved but the current language is kept.
        if ((language = webBox.languageBox.getSelectedLanguage()) != null)
        {
            webBox.currentLanguage = language;
            webBox.showTranslation();
        }
    }
}
