package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @see ActionListener
 * @see PersonalResultPanel#logoChooser
 */
final class LogoChangeListener implements ActionListener {
    private PersonalResultPanel panel;

    /**
     * Erstellt eine neue Instanz für das Panel.
     *
     * @param set SettingsPanel
     */
    LogoChangeListener(PersonalResultPanel set) {
        panel = set;
    }

    /**
     * Any logo choice makes deletion possible again.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.deleteLogoButton.setEnabled(true);
    }
}
