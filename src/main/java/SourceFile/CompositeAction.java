/*
 * Chains two ActionBase instances into one action. execute drives each through preExecute, execute
 * and fireFinishedEvent, and apply hands the same object to the first and then the second. Every
 * text the action reports comes from the first action alone: name, title, command name,
 * description, format2 and the not-applicable message. The second action adds behaviour but never
 * wording.
 */
package SourceFile;

/**
 * Führt zwei Aktionen hintereinander aus.
 */
public final class CompositeAction extends AbstractZeroLevelAction
{

    // ~ Instance fields ----------------------------------------------------------------------------------------------------------------------

  private ActionBase first;
  private ActionBase second;

    // ~ Constructors -------------------------------------------------------------------------------------------------------------------------

    /**
     * Creates a new CompositeAction object.
     */
    public CompositeAction(ActionBase first, ActionBase second)
    {
        super();
        this.first = first;
        this.second = second;
    }

    //~ Methods ------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void execute()
    {
        // The second action is prepared only after the first has fired its finished event, so an
        // exception from the first stops the sequence before the second starts.
        first.preExecute();
        first.execute();
        first.fireFinishedEvent();
        second.preExecute();
        second.execute();
        second.fireFinishedEvent();
    }

    @Override
    public final String getName()
    {
        return first.getName();
    }

    @Override
    public final String getTitle()
    {
        return first.getTitle();
    }

    @Override
    public final String format2(Object obj)
    {
        return first.format2(obj);
    }

    @Override
    public final String getCommandName()
    {
        return first.getCommandName();
    }

    @Override
    public final String getDescription()
    {
        return first.getDescription();
    }

    @Override
    public final void apply(Object o)
    {
        first.apply(o);
        second.apply(o);
    }

    @Override
    public final String getNotApplicableMessage()
    {
        return first.getNotApplicableMessage();
    }
}
