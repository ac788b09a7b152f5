/*
 * Restores a list of Subject objects from the archive: each is loaded, its archived flag set to
 * FALSE, updated and saved. A CommitHandler is dispatched after every single subject.
 */
package SourceFile;

import java.util.List;

/**
 * Holt Bereiche aus dem Archiv.
 */
public final class UnarchiveAreaAction extends AbstractZeroLevelAction
{

    // ~ Methods ------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final String getCommandName()
    {
        return Messages.getDefaultMessage("unarchiveareaaction.tt", new Object[0]);
    }

    @Override
    public final void execute()
    {
        @SuppressWarnings("unchecked")
        List<Subject> s = (List<Subject>) target;

        for (Subject l : s)
        {
            l.load();
            l.data.archived = Boolean.FALSE;
            l.update();
            l.save();

            // One dispatch per subject, so three subjects cause three dispatches and an empty list
            // none.
            DataChangeDispatcher.dispatch(CommitHandler.getInstance());
        }
    }

    @Override
    public final String getName()
    {
        return Messages.getDefaultMessage("unarchiveareaaction.name", new Object[0]);
    }

    @Override
    public final String format2(Object target)
    {
        // Null for every target, the same value FetchPersonAction.format2 returns when its action
        // applies.
        return null;
    }
}
