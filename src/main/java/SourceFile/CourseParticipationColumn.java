package SourceFile;

/**
 * Kursteilnahme der Teilnehmer.
 */
public final class CourseParticipationColumn extends TableColumn2 {

    private Course2 course;
    private int count;
    private ParticipantTableModel model;

    /**
     * Konstruktor.
     *
     * @param course
     *            der Kurs, wird als Spaltenueberschrift angezeigt und legt die Kursteilnahme fest.
     * @param count
     *            der wievielte Kurs ist das mit diesem Namen
     */
    public CourseParticipationColumn(ParticipantTableModel model, Course2 course, int count) {
        this.model = model;
        this.course = course;
        this.count = count;
    }

    @Override
    public String getTitle() {
        String base = course.getName();
        // Count 1 keeps the bare course name, and later courses with the same name get a suffix.
        // For example, the second course named "Mathe" is titled "Mathe (2)".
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

        // The state is looked up by course object, so columns for courses with equal names stay
        // distinct.
        return part.dependencies.getParticipationStatus(course);
    }
}
