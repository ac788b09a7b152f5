/*
 * Module with a single group holding one ManageEvaluationsPage, to which the archived flag from
 * the constructor is passed; there are no hidden groups.
 */
package SourceFile;

/**
 * Plugin fuer Evaluationen
 */
public final class EvaluationsPlugin extends ModuleBase
{
    /**
     * Erzeugt ein Plugin fuer die Verwaltung von Evaluationen
     * @param _archived wird an die Evaluationsseite weitergereicht
     */
    public EvaluationsPlugin(boolean _archived)
    {
        archived = _archived;
    }

    protected final AbstractView[][] getGroups()
    {
        // Builds a new page on each call, and each page receives the flag as it was set in the
        // constructor.
        return
        (
            (new AbstractView[][]
                {
                    (new AbstractView[]
                        {
                            new ManageEvaluationsPage(archived)
                        })
                })
        );
    }

    protected final AbstractView[][] getHiddenGroups()
    {
        return new AbstractView[0][];
    }

    /**
     * Assigned only in the constructor; Java allows the field to be declared below the method that
     * reads it.
     */
    private boolean archived;

    public final String getTitle()
    {
        return "Evaluationen";
    }

    public final String getDescription()
    {
        return "Evaluationen verwalten";
    }

    public final String getTooltip()
    {
        return "Evaluationen verwalten";
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_evaluationen", "np_bg", null);
    }
}
