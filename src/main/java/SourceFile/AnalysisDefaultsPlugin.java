/*
 * Module with one group holding a single ResultNodeFactory view for the defaults of new
 * evaluations, and no hidden groups.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin fuer die Vorgaben fuer neue Auswertungen
 */
public final class AnalysisDefaultsPlugin extends ModuleBase
{
    protected final AbstractView[][] getHiddenGroups()
    {
        return new AbstractView[0][];
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("np_auswertung", "np_bg", null);
    }

    protected final AbstractView[][] getGroups()
    {
        final List<AbstractView[]> pages = new ArrayList<AbstractView[]>();

        // Each inner array becomes one group in toGroups; this one has just one view, and
        // getGroups builds a new view on each call.
        final AbstractView[] newForm = new AbstractView[]{new ResultNodeFactory()};
        pages.add(newForm);

        return toGroups(pages);
    }

    public final String getTitle()
    {
        return "Auswertungs-Vorgaben";
    }

    public final String getTooltip()
    {
        return "Globale Auswertungsvorgaben einstellen";
    }

    public final String getDescription()
    {
        return "Diese werden für alle neuen Evaluationen benutzt, wenn nichts anderes eingestellt wurde";
    }
}
