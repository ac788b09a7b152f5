/*
 * Item policy used by collectItems to pick question items for the raw data export. It drops tutor
 * questions for courses without tutors and otherwise allows six question kinds. Its other flags
 * switch off progress, numbering, random order, locking, page breaks and printing, and mark items
 * editable.
 */
package SourceFile;

// filter for the raw data export
final class RawDataFilter extends ItemPolicy {

    private Course2 course;

    RawDataFilter(Course2 course) {
        this.course = course;
    }

    @Override
    public final boolean isAllowed(Question3 catalogQuestion, Person p) {
        // The tutor check runs first, so a tutor free-text question in a course without tutors is
        // excluded even though its type is allowed.
        if (!course.hasTutors() && catalogQuestion.isTutor()) {
            return false;
        }
        // Any question type not listed here is rejected.
        if (catalogQuestion.isMultipleChoice()
                || catalogQuestion.isScaled()
                || catalogQuestion.isNumber()
                || catalogQuestion.isSubHeading()
                || catalogQuestion.isExplanation()
                || catalogQuestion.isFreeText()
                ) {
            return true;
        }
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
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isVisible(PageBreakType p) {
        return false;
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    @Override
    public final boolean isPrintable() {
        return false;
    }




}
