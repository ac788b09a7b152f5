package SourceFile;

/**
 * Lecturer names column; marked rows show the lecturer's own text instead.
 */
public final class ResultTextColumn extends LecturerNamesColumn {

    private ResultTableModel source;

    public ResultTextColumn(ResultTableModel source, int index) {
        super(source, index);
        this.source = source;
    }

    @Override
    public final String getLecturerNames(int rowIndex) {
        CourseLecturerPair pair = source.getCell(rowIndex);
        // Primary rows show the lecturer's free text at this column's index instead of names.
        // Other rows fall back to the inherited lecturer names.
        if (pair.isPrimary) {
            return pair.lecturer.getFree(columnIndex);
        }
        else {
            return super.getLecturerNames(rowIndex);
        }
    }

    /**
     * @param rowIndex row
     * @return the column text of that row
     */
    @Override
    public final Object getValue(int rowIndex) {
        // The cell value is the same text getLecturerNames returns for the row.
        return getLecturerNames(rowIndex);
    }
}
