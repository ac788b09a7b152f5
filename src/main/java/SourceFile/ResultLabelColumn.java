package SourceFile;

/**
 * Column showing the lecturer of each row.
 */
public final class ResultLabelColumn extends LecturerColumn {

    private ResultTableModel source;

    public ResultLabelColumn(ResultTableModel source) {
        super(source);
        // Kept with its own type because getLabelAt is package-private on ResultTableModel.
        this.source = source;
    }

    @Override
    public final Person getLecturer(int rowIndex) {
        return source.getLabelAt(rowIndex);
    }

    /**
     * @param rowIndex row
     * @return person
     */
    @Override
    public final Object getValue(int rowIndex) {
        // The cell value is the Person itself, not a name string.
        return getLecturer(rowIndex);
    }
}
