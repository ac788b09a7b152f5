/*
 * Module for linking courses from other evaluations, with four groups and no hidden ones. The
 * groups are evaluation selection with link withdrawal, link removal, course link approval and
 * link deletion. The first group is the only one with two views.
 */
package SourceFile;

/**
 * Plugin fuer Verknuepfungen
 */
public final class LinkingPlugin extends ModuleBase
{
    protected final AbstractView[][] getHiddenGroups()
    {
        return new AbstractView[0][];
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_verknuepfung", "np_bg", null);
    }

    protected final AbstractView[][] getGroups()
    {
        // The outer array's order sets the group order, and each call builds new view instances.
        return
                (new AbstractView[][]
                        {
                                (new AbstractView[]
                                        {
                                                new EvaluationSelectPanel(),
                                                new LinkWithdrawPanel()
                                        }),

                                (new AbstractView[]
                                        {
                                                new LinkRemovePanel()
                                        }),

                                (new AbstractView[]
                                        {
                                                new CourseLinkApprovalPage()
                                        }),

                                (new AbstractView[]
                                        {
                                                new LinkDeletePanel()
                                        })
                        });
    }

    public final String getTitle()
    {
        return "Verknüpfung";
    }

    public final String getTooltip()
    {
        return "Veranstaltungen verknüpfen";
    }

    public final String getDescription()
    {
        return "Veranstaltungen aus anderen Evaluationen verknüpfen";
    }
}
