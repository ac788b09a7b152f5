package SourceFile;

/**
 * Item policy of a detailed result: every answered item is shown, free-text answers only when
 * they are included; the person, if given, limits parallel-course items to that person.
 */
final class DetailResultFilter extends ItemPolicy {

    private final boolean withFreeText;
    private final Person person;

    DetailResultFilter(boolean withFreeText, Person person) {
        this.withFreeText = withFreeText;
        this.person = person;
    }

    @Override
    public boolean isAllowed(Question3 question, Person who) {
        return withFreeText || !question.isFreeText();
    }

    @Override
    public boolean showsProgress() {
        return false;
    }

    @Override
    public boolean showsNumbers() {
        return true;
    }

    @Override
    public boolean isRandomOrder() {
        return false;
    }

    @Override
    public boolean isPrintable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isVisible(PageBreakType type) {
        return type == PageBreakType.DETAIL_RESULT;
    }

    @Override
    public Person getFilter() {
        return person;
    }
}
