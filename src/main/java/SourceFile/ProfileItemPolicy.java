/*
 * Serves a read-only, printable result profile: four constructor flags decide which item kinds
 * pass, whether range items appear and whether numbers show. Progress, random order, editing,
 * locking and interaction are always off.
 */
package SourceFile;

/**
 * Item policy of a result profile: which kinds of items appear (questions, headings and
 * explanations, answer ranges, other answers) and, for parallel courses, the person whose items
 * are shown.
 */
final class ProfileItemPolicy extends ItemPolicy {

    private final boolean showQuestions;
    private final boolean showHeader;
    private final boolean showRange;
    private final boolean showOther;
    private final Person period;

    ProfileItemPolicy(boolean showQuestions, boolean showHeader, boolean showRange, boolean showOther, Person period) {
        this.showQuestions = showQuestions;
        this.showHeader = showHeader;
        this.showRange = showRange;
        this.showOther = showOther;
        this.period = period;
    }

    @Override
    public boolean isAllowed(Question3 question, Person person) {
        // Free text is checked first, so a free-text question that is also an explanation or image
        // follows showOther. The person argument is not used.
        if (question.isFreeText()) {
            return showOther;
        }
        if (question.isExplanation() || question.isImage()) {
            return showHeader;
        }
        return showQuestions;
    }

    @Override
    public boolean hasRangeItem(Question3 question) {
        // Both must hold, so the flag can only drop range items that the base policy gives, never
        // add them.
        return showRange && super.hasRangeItem(question);
    }

    @Override
    public boolean showsProgress() {
        return false;
    }

    @Override
    public boolean showsNumbers() {
        // Numbering follows the question flag, so hiding questions also hides their numbers.
        return showQuestions;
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
        // Only profile-result breaks are shown; every other break type is hidden.
        return type == PageBreakType.PROFILE_RESULT;
    }

    @Override
    public Person getFilter() {
        return period;
    }
}
