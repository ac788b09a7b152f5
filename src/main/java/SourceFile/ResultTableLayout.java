package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.zensus.Initializer;

/** Page layout of the result table. */
public class ResultTableLayout extends AbstractQuestionRenderer {

    /**
     * 520 × 800 points. Rows and columns may use the full size.
     */
    private static final Rectangle PAGE_SIZE = new Rectangle(520F, 800F);

    boolean headerEnabled;

    boolean footerEnabled;

    @Override
    public final RuleFilter getFilter() {
        return new RuleFilter(this);
    }

    protected boolean isLecturerVisible(QuestionCatalog2 questions) {
        // Lecturer content is visible only when the catalog's result level is DOZENT.
        if (questions.getResultLevel() == AudienceType.DOZENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Indicates whether or not public comments are displayed.
     *
     * @param question The question that corresponds to the comment.
     * @return true if the feature is enabled and the question's comments may be published.
     */
    @Override
    protected final boolean onlyValidAnswers(Question3 question) {
        return Initializer.isFeatureEnabled(Feature.PUBLIC_COMMENTS_CLEARANCE) && question.isPublic();
    }

    /** Rows may take the full page height. */
    @Override
    protected final float answerHeight(ChoiceAnswerStore image) {
        return PAGE_SIZE.getHeight();
    }

    @Override
    protected final float availableWidth() {
        return PAGE_SIZE.getWidth();
    }

    @Override
    protected final int imageNumber(ChoiceAnswerStore image) {
        // Images are never laid out narrower than 160.
        return 160;
    }

    /** True when the course has one lecturer only, so no person needs to be filtered for. */
    final boolean isSingleDozent() {
        return course == null || !ParallelCourseConfig.isParallelCourse(course);
    }

    /**
     * This class only stores the header and footer flags.
     */
    public final void setFlags(boolean headerEnabled, boolean footerEnabled) {
        this.headerEnabled = headerEnabled;
        this.footerEnabled = footerEnabled;
    }
}
