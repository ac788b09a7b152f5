/*
 * Boolean column that reads and writes the selection flag of each language row in the model's
 * selections map.
 */
package SourceFile;

import de.talvano.common.Language;

final class SelectedColumn extends
        TableColumn2 {
    private LanguageTableModel model;

    SelectedColumn(
            LanguageTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Gewählt";
    }

    @Override
    public final boolean
    isCellEditable(
            int row) {
        Language
                language =
                (Language)
                        model.languages.get(
                                row);
        // Only a language that is both selected and printed is locked, and because of &&,
        // isPrinted is called only for selected rows. An unselected printed language can therefore
        // still be chosen, but it can't be cleared afterwards. A missing flag would fail on
        // unboxing.
        if (
                (Boolean)
                        model.selections.
                                get(
                                        language) &&
                        model.questionnaire.
                                isPrinted(
                                        language)) {
            // Wahl einer Sprache,
            // die bereits
            // gedruckt wurde:
            // nicht editierbar
            return false;
        }

        return true;
    }

    @Override
    public final void setRawValue(
            Object aValue, int rowIndex) {
        // The cast assumes the table passes a Boolean, as getType declares. The new flag replaces
        // the old one, and getSelectedLanguages reads it.
        Boolean selected =
                (Boolean) aValue;
        model.selections.put(
                (Language)
                        model.languages.get(
                                rowIndex),
                selected);
    }

    @Override
    public final Class getType() {
        return Boolean.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        return
                (Boolean)
                        model.selections.
                                get(
                                        (Language)
                                                model.
                                                        languages.
                                                        get(
                                                                rowIndex));
    }

    @Override
    public final int getWidth() {
        return 60;
    }
}
