/*
 * Reacts to combo changes in the language dialog: a non-null selection that differs from
 * mainLanguage is applied with the current additions kept, then stored, so reselecting the same
 * language does nothing.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageSettingsSelectionListener implements ActionListener {
    private LanguageSettingsDialog dialog;

    LanguageSettingsSelectionListener(LanguageSettingsDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        Language selected= dialog.languageCombo.getSelectedLanguage();
        if (selected!=null && !selected.equals(dialog.mainLanguage)) {
            dialog.applyLanguages(selected,null);
            dialog.mainLanguage=selected;
        }

    }
}
