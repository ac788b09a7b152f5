/*
 * Module with one group that pairs the mail template creation action with the template page, and
 * no hidden groups. It uses the same icon names as the e-mail module.
 */
package SourceFile;

/**
 * Plugin fuer E-Mail Vorlagen
 */
public final class EmailTemplatesPlugin extends ModuleBase
{
    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("np_email", "np_bg", null);
    }

    public final String getTitle()
    {
        return "E-Mail-Vorlagen";
    }

    protected final AbstractView[][] getGroups()
    {
        // New view instances are built on every getGroups call.
        return
                (new AbstractView[][]
                        {
                                (new AbstractView[]
                                        {
                                                new MailTemplateCreateAction(),
                                                new MailTemplatePage()
                                        })
                        });
    }

    protected final AbstractView[][] getHiddenGroups()
    {
        return new AbstractView[0][];
    }

    public final String getDescription()
    {
        return "Globale E-Mail-Vorlagen verwalten";
    }

    public final String getTooltip()
    {
        return "E-Mail-Vorlagen verwalten";
    }
}
