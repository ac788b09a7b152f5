/*
 * Admits only questions of the lecturer block and drops free-text ones unless withFreeText is set.
 * The result is numbered and printable, shown in fixed order without progress. It is not editable,
 * locked or interactive, and only the detail-result page break is visible.
 */
package SourceFile;

/**
 * Item policy of a lecturer's result: only the items of the lecturer block are shown, free-text
 * answers only when they are included.
 */
final class LecturerOnlyFilter extends ItemPolicy {

    private final boolean withFreeText;

    LecturerOnlyFilter(boolean withFreeText) {
        this.withFreeText = withFreeText;
    }

    @Override
    public boolean isAllowed(Question3 question, Person who) {
        if (!question.isInDozentBlock()) {
            return false;
        }
        // Example: a free-text question in the lecturer block passes only when withFreeText is
        // true, while a non-free-text one there always passes.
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
}
