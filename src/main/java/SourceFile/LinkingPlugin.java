package SourceFile;

/**
 * Plugin fuer Verknuepfungen
 */
public final class LinkingPlugin extends ModuleBase
{
    protected final MailPage[][] getHiddenGroups()
    {
        return new MailPage[0][];
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_verknuepfung", "np_bg", null);
    }

    /**
     * Four groups in display order. Only the first combines two pages: association and withdrawal.
     */
    protected final MailPage[][] getGroups()
    {
        return
                (new MailPage[][]
                        {
                                (new MailPage[]
                                        {
                                                new CourseAssociationPanel(),
                                                new LinkWithdrawPanel()
                                        }),

                                (new MailPage[]
                                        {
                                                new LinkRemovePanel()
                                        }),

                                (new MailPage[]
                                        {
                                                new CourseLinkApprovalPage()
                                        }),

                                (new MailPage[]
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
