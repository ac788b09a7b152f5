/*
 * A sortable integer table column titled with the vote count. Each cell asks the row's course to
 * count the answers for that row's lecturer.
 */
package SourceFile;

/**
 * Number of votes.
 */
public final class VoteCountColumn extends TableColumn2 {

    private ResultTableModel source;

    public VoteCountColumn(ResultTableModel source) {
        super();
        this.source = source;
    }

    @Override
    public final String getTitle() {
        return "Anzahl Bewertungen";
    }

    @Override
    public final Class getType() {
        return Integer.class;
    }

    @Override
    public final boolean isSortable() { return true; }

    /**
     * @param rowIndex row
     * @return number of votes
     */
    @Override
    public final Object getValue(int rowIndex) {
        Course2 entity = source.getEntity(rowIndex);
        Person person = source.getLabelAt(rowIndex);

        // The course and the lecturer both come from the same CourseLecturerPair row in source.
        // The second argument is always true.
        return entity.countAnswers(person, true);
    }
}
