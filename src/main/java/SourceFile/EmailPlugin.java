/*
 * Mail module whose groups depend on two switches. The STUD_IP feature adds the overdue
 * notification page, and the sendEnabled flag given to the constructor adds the evaluation mail
 * tab and is also passed to BulkMailPanel. Six groups are always present, so there are six to
 * eight. On reset it warns once when no mail server property is set.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin Einstellungsseite fuer E-Mail-Einstellungen
 */
public final class EmailPlugin extends ModuleBase
{
    /**
     * Erzeugt ein Plugin
     */
    public EmailPlugin(boolean _sendEnabled)
    {
        sendEnabled = _sendEnabled;
    }

    /**
     * Set only in the constructor and read in getGroups.
     */
    private boolean sendEnabled;

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("np_email", "np_bg", null);
    }

    public final String getTitle()
    {
        return "E-Mail";
    }

    protected final AbstractView[][] getGroups()
    {
        final List<AbstractView[]> pages = new ArrayList<AbstractView[]>();

        pages.add(new AbstractView[] {new TokenSendPage()});

        if (Initializer.isFeatureEnabled(Feature.STUD_IP))
        {
            pages.add(new AbstractView[] {new OverdueNotificationPanel()});
        }
        
        pages.add(new AbstractView[] {new QuestionnaireMailPanel()});

        if(sendEnabled)
        {
            pages.add(new AbstractView[] {new EvaluationMailTab()});
        }

        pages.add(new AbstractView[] {new LecturerMailPanel()});
        pages.add(new AbstractView[] {new BulkMailPanel(sendEnabled)});
        pages.add(new AbstractView[] {new NotificationPanel()});
        // The only group with two views: template creation followed by the template page.
        pages.add(new AbstractView[] {new MailTemplateCreateAction(),
                new MailTemplatePage()});

        return toGroups(pages);
    }

    protected final AbstractView[][] getHiddenGroups()
    {
        return new AbstractView[0][];
    }

    public final String getDescription()
    {
        return "Funktionen zum E-Mail-Versand";
    }

    public final String getTooltip()
    {
        return "E-Mail versenden";
    }

    /**
     * Static, so the warning appears at most once per run, counted over all instances together.
     */
    private static boolean mailWarningShown;
    
    public final void reset()
    {
        super.reset();
        
        if(!mailWarningShown)
        {
            // Set before the check, so the warning is not repeated even if the server stays unset.
            mailWarningShown = true;
            
            final String mailServer = AppPreferences.getProperty("mailserver");
            // A null value and an empty value both count as no server.
            final boolean mailserverEmpty = mailServer == null || mailServer.isEmpty();
            
            if(mailserverEmpty)
            {                
                UiFactory.showHtmlDialog("Kein Mailserver eingerichtet",
                        "Es ist kein Mailserver eingerichtet.\nDies kann unter \"Datei->Einstellungen->Server\" erledigt werden.");
            }
        }
    }
}
