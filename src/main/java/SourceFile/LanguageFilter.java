/*
 * Selection filter for the language list: accepts a Language only when the dialog's catalog is set
 * and has that language; everything else is rejected.
 */
package SourceFile;

import de.talvano.common.Language;

final class LanguageFilter extends FormatHelper {
    private LanguageSettingsDialog dialog;

    LanguageFilter(LanguageSettingsDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public final boolean accept(Object object) {
        Language lang= (Language) object;
        if (dialog.catalog==null || !dialog.catalog.hasLanguage(lang)) {
            return false;
        }
        else {
            return true;
        }
    }
}
