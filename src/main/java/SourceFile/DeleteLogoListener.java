/*
 * Removes the default-language logo file from the PersonalResult template when the delete button
 * is pressed. It then refreshes the logo preview and disables the button until LogoChangeListener
 * enables it again for a newly chosen logo.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @see ActionListener
 * @see PersonalResultPanel#deleteLogoButton
 */
final class DeleteLogoListener implements ActionListener {
    /**
     * SettingsPanel.
     */
    private PersonalResultPanel panel;

    /**
     * Erstellet eine neue Instanz mit einem SettingsPanel.
     *
     * @param set Setting-Panel
     */
    DeleteLogoListener(PersonalResultPanel set) {
        panel = set;
    }

    @Override
    public final void actionPerformed(ActionEvent aev) {
        ListItem2 template = PersonalResultPanel.getPersonalResultTemplate();
        if (template == null) {
            return;
        }
        template.detachFile(Language.getDefaultLanguage(), false);
        panel.logoChooser.refreshPreview();
        panel.deleteLogoButton.setEnabled(false);
    }
}
