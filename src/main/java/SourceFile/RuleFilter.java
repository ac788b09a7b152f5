/*
 * Item policy that decides, from the flags of a ResultTableLayout, which questions appear in a
 * results table; it reports none of the paging, numbering, printing or random-order features.
 */
package SourceFile;

final class RuleFilter extends ItemPolicy {
    private ResultTableLayout r;

    RuleFilter(ResultTableLayout r) {
        this.r = r;
    }

    /**
     * Checks run in order: tutor or lecturer visibility first, and subheadings pass only with
     * includeAll. After that, only free-text, non-person-code questions pass, and only when
     * headerEnabled is set and, with footerEnabled, the question is public. A missing person is
     * replaced by the layout's person for tutor questions or parallel courses before hasAnswers
     * decides.
     */
    @Override
    public final boolean isAllowed(Question3 q, Person dozent) {
        final boolean t = q.isTutor();
        if (t && !r.tutorVisible)
            return false;
        if(!t && !r.dozentVisible)
            return false;
        if (q.isSubHeading())
            return r.includeAll;
        if (!q.isFreeText())
            return false;
        if (!r.headerEnabled)
            return false;
        if (r.footerEnabled && !q.isPublic())
            return false;
        if (q.isPersonCode())
            return false;
        final boolean pub = r.onlyValidAnswers(q);
        if (dozent == null && ((t|| (r.course != null && ParallelCourseConfig.isParallelCourse(r.course)))))
            dozent = r.person;
        return r.hasAnswers(q, pub, dozent);
    }

    @Override
    public final boolean isEditable() {
        return r.includeAll;
    }

    @Override
    public final boolean isLocked() {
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
    public final boolean isPrintable() {
        return false;
    }

    /**
     * No person filter when lecturers are visible and there is a single lecturer; otherwise the
     * layout's person.
     */
    @Override
    public final Person getFilter() {
        if (r.dozentVisible && r.isSingleDozent())
            return null;
        return r.person;
    }

    @Override
    public final boolean acceptsItem(QuestionCatalog2 item) {
        return r.isLecturerVisible(item);
    }

    @Override
    public final boolean isVisible(PageBreakType pb) {
        return false;
    }
}
