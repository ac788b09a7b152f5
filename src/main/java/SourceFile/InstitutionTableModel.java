/*
 * Table model that reads and writes the institutions list of the page's ImportSettings directly,
 * without a copy. Column 0 is the editable selected flag and column 1 is the read-only name. An
 * edit sets Course.selected, which InstitutionSelectPage.getErrorMessage and CourseListTask read
 * later. The row count follows the current list on every call.
 */
package SourceFile;

import javax.swing.table.AbstractTableModel;

final class InstitutionTableModel extends AbstractTableModel {
    private InstitutionSelectPage page;

    InstitutionTableModel(InstitutionSelectPage page) {
        super();
        this.page = page;
    }

    @Override
    public final int getRowCount() {
        return ((ImportSettings) page.data).getInstitutions().size();
    }

    @Override
    public final int getColumnCount() {
        return 2;
    }

    @Override
    public final Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return ((Course) ((ImportSettings) page.data).getInstitutions().get(row)).selected;
            case 1:
                return ((Course) ((ImportSettings) page.data).getInstitutions().get(row)).name;
            default:
                return null;
        }
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the checkbox column can be edited; the name stays read-only.
        if (columnIndex == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final void setValueAt(Object aValue, int rowIndex,
                           int columnIndex) {
        if (columnIndex != 0) {
            return;
        }

        ((Course) ((ImportSettings) page.data).getInstitutions().get(rowIndex)).selected = ((Boolean) aValue);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
                return String.class;
            default:
                return null;
        }
    }

    @Override
    public final String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Importieren";
            case 1:
                return "Name";
            default:
                return null;
        }
    }
}
