package SourceFile;

import de.talvano.common.Stuff;

/**
 * Response rate of the course: all ratings received against the entered number of participants.
 * The one-argument constructor leaves the column unsortable.
 */
public final class ResponseRateColumn extends TableColumn2 {

    private final EntityTableModelBase source;
    private final boolean visible;

    public ResponseRateColumn(EntityTableModelBase source) {
        this(source, false);
    }

    public ResponseRateColumn(EntityTableModelBase source, boolean visible) {
        this.source = source;
        this.visible = visible;
    }

    @Override
    public String getTitle() {
        return "R\u00fccklaufquote";
    }

    public Class getType() {
        return String.class;
    }

    public int getDefaultWidth() {
        return 60;
    }

    public boolean isSortable() {
        return visible;
    }

    @Override
    public Object getValue(int row) {
        Course2 course = source.getEntity(row);
        int participants = course.getParticipants();
        int ratings = course.countFor(EvaluationSource.ALL);
        // Without a participant count there is no rate to show.
        if (participants <= 0) {
            return "";
        }
        return Stuff.formatNumber(100.0 * ratings / participants, 1) + "%";
    }
}
