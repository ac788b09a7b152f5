package SourceFile;

/**
 * Just a base class.
 */
public abstract class ResultTableModel extends EntityTableModelBase {

    /**
     * @param rowIndex row
     * @return just the course of that CourseLecturerPair
     */
    @Override
    public final Course2 getEntity(int rowIndex) {
        // Every row must be a CourseLecturerPair. Any other row type throws ClassCastException
        // here and in the other accessors.
        CourseLecturerPair pair = (CourseLecturerPair) rows.get(rowIndex);
        return pair.course;
    }

    /**
     * Package-private so the column classes can read each row's lecturer.
     */
    final Person getLabelAt(int rowIndex) {
        CourseLecturerPair pair = (CourseLecturerPair) rows.get(rowIndex);
        return pair.lecturer;
    }

    protected final CourseLecturerPair getCell(int rowIndex) {
        return (CourseLecturerPair) rows.get(rowIndex);
    }
}
