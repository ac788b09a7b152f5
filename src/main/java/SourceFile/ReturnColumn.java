package SourceFile;

/**
 * Column with the response rate of each course in percent: answers in relation to the number of
 * participants. Empty while the course has no participant count (or more answers than
 * participants).
 */
public final class ReturnColumn extends TableColumn2 {

    private final AbstractEventTableModel model;

    public ReturnColumn(AbstractEventTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Rücklauf";
    }

    @Override
    protected final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(int row) {
        Course2 course = model.getEntity(row);
        if (course == null) {
            return null;
        }
        int rate = course.getResponseRate();
        return rate < 0 ? "" : rate + " %";
    }
}
