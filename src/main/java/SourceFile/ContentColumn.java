/*
 * Builds the text for the content column of an ItemTableModel row: either the item's single
 * description or, when QUESTIONNAIRE_I18N is on, one entry per language.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.SortedSet;

public final class ContentColumn extends TableColumn2 {
    private ItemTableModel table;

    protected ContentColumn(ItemTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Inhalt";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(int row) {
        var item = table.getItem(row);
        if (!Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
            return table.getItem(row).getDescription();
        var result = new StringBuilder();
        // Languages are visited in the sorted set's order, and each text that Stuff.isEmpty does
        // not reject becomes "display name: text, ", so two languages with texts A and B give
        // "name1: A, name2: B, " before trimming.
        for (Language language : (SortedSet<Language>) item.texts.getLanguages()) {
            var item2 = item.getText(language);
            var text = item2.description;
            if (!Stuff.isEmpty(text, true)) {
                result.append(language.getDisplayName());
                result.append(": ");
                result.append(text);
                result.append(", ");
            }
        }
        // An empty builder means no language had text, which gives ""; otherwise the last two
        // characters, the trailing ", ", are cut off.
        if (result.length() == 0)
            return "";
        else
            return result.substring(0, result.length() - 2);
    }

}
