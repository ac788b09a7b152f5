/*
 * Takes a list of question catalogs out of the archive and saves each one. It then resets the
 * current evaluation's catalog collection and dispatches a CloseHandler once for the whole list.
 */
package SourceFile;

import java.util.List;

/**
 * Holt Fragenkataloge aus dem Archiv.
 */
public final class FetchQuestionCatalogsAction extends AbstractZeroLevelAction
{

    //~ Methods ------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final String getCommandName()
    {
        return getName();
    }

    @Override
    public final void execute()
    {
        // Unchecked cast: elements that are not QuestionCatalog2 fail inside the loop.
        List<QuestionCatalog2> s = (List<QuestionCatalog2>) target;

        for (QuestionCatalog2 q : s)
        {
            // Each catalog is loaded, un-archived, marked modified and saved in that order; an
            // empty list goes straight to the reset and dispatch below.
            q.ensureLoaded();
            q.data.archived = false;
            q.setModified2();
            q.save();
        }

        Evaluation e = AppContext.getCurrentEvaluation();
        e.catalogs.reset();

        DataChangeDispatcher.dispatch(CloseHandler.getInstance());
    }

    @Override
    public final String getName()
    {
        return "Fragenkataloge aus dem Archiv holen";
    }

    @Override
    public final String format2(Object target)
    {
        return null;
    }
}
