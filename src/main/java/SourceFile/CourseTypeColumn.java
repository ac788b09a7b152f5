package SourceFile;

/**
 * Read-only column with the type of each row's course.
 */
public final class CourseTypeColumn extends TableColumn2 {

    private final EntityTableModelBase model;

    public CourseTypeColumn(EntityTableModelBase model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Typ";
    }

    @Override
    protected final Class getType() {
        return String.class;
    }

    /**
     * The title of the course's type, or null for a course without a type.
     */
    @Override
    public final Object getValue(int row) {
        Course2 course = model.getEntity(row);
        if (course == null) {
            return null;
        }
        CourseType type = course.getCourseType();
        return type == null ? null : type.getTitle();
    }
}
