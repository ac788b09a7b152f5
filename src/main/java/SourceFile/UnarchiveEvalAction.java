package SourceFile;

/**
 * Holt eine Evaluation aus dem Archiv.
 */
public final class UnarchiveEvalAction extends AbstractZeroLevelAction
{

    // ~ Instance fields ----------------------------------------------------------------------------------------------------------------------

  private boolean singular;


    // ~ Constructors -------------------------------------------------------------------------------------------------------------------------

    /**
     * Creates a new UnarchiveEvalAction object.
     *
     * @param singular a flag indicating whether we want to show singular or plural message
     */
    public UnarchiveEvalAction(boolean singular)
    {
        super();
        this.singular = singular;
    }

    @Override
    public final String getCommandName()
    {
        return getName();
    }

    @Override
    public final void execute()
    {
        // target must be an Evaluation; any other type fails with ClassCastException.
        Evaluation e = (Evaluation) target;

        // only archived evaluations are restored
        if (e.isArchived())
        {
            EvaluationId ev2 = e.evaluationData;
            // The flag is cleared on the data object before update() and save().
            ev2.archived = Boolean.FALSE;
            e.setModified2();
            e.writeChanges();

            // Dispatched only when an archived evaluation was actually restored. Otherwise nothing
            // changes and nothing is dispatched.
            DataChangeDispatcher.dispatch(new FlushHandler());
        }
    }

    @Override
    public final String getName()
    {
        if (singular)
        {
            return Messages.getDefaultMessage("unarchive.eval.name.singular", new Object[0]);
        }

        return Messages.getDefaultMessage("unarchive.eval.name.plural", new Object[0]);
    }

    @Override
    public final String format2(Object o)
    {
        return null;
    }
}
