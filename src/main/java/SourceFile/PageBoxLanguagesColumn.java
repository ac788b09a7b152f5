/*
 * Adds a "Sprachen" column to an item table. getValue looks up the row's item in the model and
 * lists the languages of its texts as one string. The column reports String as its type and is not
 * sortable.
 */
package SourceFile;

import org.apache.commons.lang3.StringUtils;

public final class PageBoxLanguagesColumn extends TableColumn2 {
    private ItemTableModel table;

    protected PageBoxLanguagesColumn(ItemTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Sprachen";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final boolean isSortable() {
        return false;
    }

    @Override
    public final Object getValue(int row) {
        var texts = table.getItem(row).texts;
        // All languages of the item joined with ", ". Sorting is off for this column.
        return StringUtils.join(texts.getLanguages(), ", ");
    }

}
