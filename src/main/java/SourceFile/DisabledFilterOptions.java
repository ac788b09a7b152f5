package SourceFile;

/**
 * Filter options which attempts to disable all function.
 */
final class DisabledFilterOptions extends ItemPolicy
{
    private ReportSection section;

    DisabledFilterOptions( ReportSection reportSection )
    {
        section = reportSection;

    }

    /**
     * No question is allowed for any person, so a report section renders none.
     */
    @Override
    public final boolean isAllowed( Question3 q, Person p )
    {
        return false;
    }

    /**
     * Progress, numbering, random order, editing, locking and printing are all reported as off.
     */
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

    /**
     * Is this PageBreak visible in this context?
     * 
     * @param pb
     *            the PageBreak
     * @return is this PageBreak allowed?
     */
    @Override
    public final boolean isVisible( PageBreakType pb )
    {
        return false;

    }

}
