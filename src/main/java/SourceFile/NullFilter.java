/*
 * ItemPolicy that admits only multiple-choice questions without multiple selection, or scaled
 * questions, and in both cases only when the question is not a tutor question. Every other flag it
 * reports is false.
 */
package SourceFile;

final class NullFilter extends ItemPolicy
{
    NullFilter()
    {
    }

    /**
     * Because && binds tighter than ||, this reads as (single-selection MC or scaled) and not
     * tutor, so a scaled tutor question is rejected.
     */
    @Override
    public final boolean isAllowed(Question3 question, Person currentIterator)
    {
        //noinspection RedundantIfStatement
        if ( (question.isMultipleChoice() && !question.isMultipleSelection() || question.isScaled()) && !question.isTutor())
            return true;
        return false;
    }

    @Override
    public final boolean showsProgress()
    {
        return false;
    }

    @Override
    public final boolean showsNumbers()
    {
        return false;
    }

    @Override
    public final boolean isRandomOrder()
    {
        return false;
    }

    @Override
    public final boolean isEditable()
    {
        return false;
    }

    @Override
    public final boolean isLocked()
    {
        return false;
    }

    @Override
    public final boolean isPrintable()
    {
        return false;
    }

    @Override
    public final boolean isVisible(PageBreakType criterion)
    {
        return false;
    }
}
