/*
 * Item policy returned by EvaluationSection.getFilter. Every method answers false, so no question
 * is allowed for any person, and progress, numbering, random order, editing, locking and printing
 * are all off. No page break type is visible.
 */
package SourceFile;

final class NoFeatureSectionOptions extends ItemPolicy {
    private EvaluationSection owner;

    NoFeatureSectionOptions(EvaluationSection owner) {
        this.owner = owner;
    }

    @Override
    public final boolean isAllowed(Question3 q, Person p) {
        return false;
    }

    @Override
    public final boolean showsProgress() {
        return false;
    }

    @Override
    public final boolean showsNumbers() {
        return false;
    }

    @Override
    public final boolean isRandomOrder() {
        return false;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isPrintable() {
        return false;
    }

    @Override
    public final boolean isVisible(PageBreakType c) {
        return false;
    }
}
