/*
 * String column with each comment's text, read from the Comment that CensorshipTableModel.getRow
 * returns.
 */
package SourceFile;

final class TextColumn2 extends TableColumn2 {
    private CensorshipTableModel table;

    TextColumn2(CensorshipTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Text";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(int row) {
        return table.getRow(row).getText();
    }

}
