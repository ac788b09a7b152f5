package SourceFile;

/**
 * Listener for the single-question selection. Adds the selected question
 * to the group and then opens the filtered evaluation.
 */
final class SingleChoiceListener implements ProfileListener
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
    SingleChoiceListener(MainFrame3 frame, QuestionFilter3 filter)
    {
        this.frame = frame;
        this.question = filter;
    }


    /* /////////////////////////////////////////////////////////// METHODS */

    /**
     * Adds the question that the user clicked on to the group.
     *
     * @param pt The selected question.
     */
    @Override
    public final void onProfileChanged(Question4 pt)
    {
        // The question must be in the group before showFilteredEvaluation runs, because that
        // method picks its text from the current group. Each selection adds one more question;
        // nothing is removed here.
        this.question.addQuestion(pt);

        // call internal function
        this.frame.showFilteredEvaluation(null);
    }
}
