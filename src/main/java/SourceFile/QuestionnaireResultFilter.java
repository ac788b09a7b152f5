package SourceFile;

/**
 * Item policy of a printed questionnaire: every question is shown in its fixed order, nothing is
 * editable, and only the questionnaire's own page breaks count. The flag decides whether the
 * questions carry numbers.
 */
public class QuestionnaireResultFilter extends ItemPolicy {

    private final boolean numbered;

    public QuestionnaireResultFilter(boolean numbered) {
        this.numbered = numbered;
    }

    @Override
    public boolean isAllowed(Question3 question, Person person) {
        return true;
    }

    @Override
    public boolean showsProgress() {
        return false;
    }

    @Override
    public boolean showsNumbers() {
        return numbered;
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

    /** A paper questionnaire has no pages that advance by themselves. */
    public boolean isAutoAdvance() {
        return false;
    }

    @Override
    public boolean isVisible(PageBreakType type) {
        return type == PageBreakType.QUESTIONNAIRE;
    }
}
