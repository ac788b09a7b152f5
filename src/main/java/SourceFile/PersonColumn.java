/*
 * String column with the name of the person attached to each comment, fetched through
 * CensorshipTableModel.getRow and getPerson.
 */
package SourceFile;

final class PersonColumn extends TableColumn2 {
    private CensorshipTableModel table;

    PersonColumn(CensorshipTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Person";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(int row) {
        return table.getRow(row).getPerson().getName();
    }

}
