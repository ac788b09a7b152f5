/*
 * Item policy for profile results. It admits only scaled questions and drops tutor questions
 * unless the owning table builder's showExtraColumn is set. It turns off progress, numbering,
 * random order, printing, editing and locking, and shows only PROFILE_RESULT page breaks.
 */
package SourceFile;

final class ProfileResultFilter extends ItemPolicy {

    private AbstractProfileTableBuilder owner;

    ProfileResultFilter(AbstractProfileTableBuilder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean isAllowed(Question3 question, Person asker) {
        if (!question.isScaled()) {
            return false;
        }
        // showExtraColumn is read on each call, so later changes in the owner take effect.
        if (!owner.showExtraColumn && question.isTutor()) {
            return false;
        }
        return true;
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
    public final boolean isPrintable() {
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
    public final boolean isVisible(PageBreakType type) {
        if (type == PageBreakType.PROFILE_RESULT) {
            return true;
        }
        return false;
    }
}
