/*
 * Restores an archived Person: execute casts the target and calls unarchive, and format2 reports
 * why the action does not apply.
 */
package SourceFile;

/**
 * Holt eine Person aus dem Archiv.
 */
public final class FetchPersonAction extends AbstractZeroLevelAction
{

    // ~ Methods ------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final String getCommandName()
    {
        return "Person aus dem Archiv holen";
    }

    @Override
    public final void execute()
    {
        ((Person) target).unarchive();
    }

    @Override
    public final String getName()
    {
        return "Person aus dem Archiv holen";
    }

    @Override
    public final String format2(Object target)
    {
        Person s = (Person) target;

        // A person that is not archived gets the message and an archived one gets null, so null
        // marks the applicable case.
        if (!s.isArchived())
        {
            return "Diese Person ist nicht archiviert";
        }
        return null;
    }
}
