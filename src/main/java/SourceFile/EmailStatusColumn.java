package SourceFile;

/**
 * E-Mail-Status der Teilnehmer zu einem Kurs.
 */
public final class EmailStatusColumn extends TableColumn2 {

    private Course2 course;
    private int count;
    private ParticipantTableModel model;

    /**
     * Konstruktor.
     *
     * @param course
     *            Kurs, wird als Spaltenueberschrift gezeigt und legt den E-Mail-Status fest.
     * @param count
     *            der wievielte Kurs ist das mit diesem Namen
     */
    public EmailStatusColumn(ParticipantTableModel model, Course2 course, int count) {
        this.model = model;
        this.course = course;
        this.count = count;
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    public String getTitle() {
        String base = course.getName() + " E-Mail-Status";
        // This uses the same numbering as CourseParticipationColumn, so count 2 gives "Mathe E-Mail-Status
        // (2)" and both columns of one course share the suffix.
        if (count == 1) {
            return base;
        } else return base + " (" + count + ")";
    }

    @Override
    public Class getType() {
        return String.class;
    }

    @Override
    public int getDefaultWidth() {
        return 100;
    }

    @Override
    public Object getValue(int row) {
        ParticipantRecord part = model.getParticipant(row);

        // The status is looked up by course object, not by course name.
        return part.dependencies.getAccessDataStatus(course);
    }
}
