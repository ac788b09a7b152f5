package SourceFile;

/**
 * Listener for the question selection of the correlation analysis. Adds the
 * selected question to the group and then opens the correlations.
 */
final class DualChoiceListener implements ProfileListener
{


    /* /////////////////////////////////////////////////////////// MEMBERS */

    /** The group to which the selected question is added. */
    private QuestionFilter3 question;

    /** Here we simply pass the reference back to trigger the panel creation. */
    private MainFrame3 frame;


    /* //////////////////////////////////////////////////////// CONSTRUCTORS */

    /**
     * @param frame To trigger the panel creation.
     * @param filter The group to which the selected question is added.
     */
    DualChoiceListener( MainFrame3 frame, QuestionFilter3 filter)
    {
        this.frame = frame;
        this.question = filter;
    }


    /* /////////////////////////////////////////////////////////// METHODS */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onProfileChanged(Question4 pt)
    {
        // The question is added before showCorrelations builds the panel. Each selection adds to
        // the same group without clearing it.
        this.question.addQuestion(pt);

        // call internal function
        this.frame.showCorrelations(null);
    }
}
