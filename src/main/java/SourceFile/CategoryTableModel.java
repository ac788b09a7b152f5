/*
 * Table model that shows the wizard's headings as rows with four columns: a tick box, the
 * heading's level, a count and a name. It holds no data of its own; every cell is read by row
 * index from parallel wizard lists, so selections, headings and lectures must have matching sizes.
 * Only the tick column is editable.
 */
package SourceFile;

import javax.swing.table.AbstractTableModel;

final class CategoryTableModel extends AbstractTableModel {
    private EvvImportWizard wizard;

    CategoryTableModel(EvvImportWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public int getRowCount() {
        return wizard.headings.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return wizard.selections.get(rowIndex);
            case 1: {
                String s = (String) wizard.headings.get(rowIndex);
                // The level is the text before the first '-', so "2-Intro" yields 2. A heading
                // without '-' is parsed whole, and a non-numeric prefix makes Integer.valueOf
                // throw NumberFormatException.
                int i = s.indexOf('-');
                if (i != -1) {
                    s = s.substring(0, i);
                }
                return Integer.valueOf(s);
            }
            case 2:
                return wizard.checkStep.analyzer.headingCounts
                        .get(wizard.headings.get(rowIndex));
            case 3:
                return wizard.lectures.get(rowIndex);
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The column argument is ignored because isCellEditable allows edits only in column 0, so
        // any write is a tick change.
        wizard.selections.set(row, (Boolean) value);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
            case 2:
                return Integer.class;
            case 3:
                return String.class;
            default:
                return null;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Kategorie";
            case 1:
                return "Ebene";
            case 2:
                return "Anzahl";
            case 3:
                return "Name";
            default:
                return null;
        }
    }
}
