/*
 * Builds the online settings tab group and disables most of its pages while the evaluation's
 * qp_simple_online_settings flag is set. buildItems creates the pages, records six of them in tabs
 * and makes SimpleSettingsListener the simple settings panel's changeListener. That listener calls
 * applySimpleSettings, which either disables every recorded page and points to the simple panel,
 * or enables them all again. reset applies the flag too and marks the evaluation as already
 * configured online. buildItems must run before applySimpleSettings, because tabs and
 * simpleSettingsTab are filled there.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class OnlineSettingsPerspective extends ResultTab
{

    public OnlineSettingsPerspective()
    {
        // Holds the pages that the simple mode switches; buildItems appends to it.
        tabs = new ArrayList();
    }

    public final String getTitle()
    {
        return Messages.getDefaultMessage("questorpro.onlinesettingspersp.bt");
    }

    public final String getDescription()
    {
        return Messages.getDefaultMessage("questorpro.onlinesettingspersp.tt");
    }

    public final String getTooltip()
    {
        return Messages.getDefaultMessage("questorpro.onlinesettingspersp.tt");
    }

    @NonNls
    public final String getIconResource()
    {
        return "icon_online_settings.png";
    }

    public final void reset()
    {
        super.reset();
        applySimpleSettings();
        EvalProperty hasAlreadyConfiguredOnline = EvalProperty.get("user.has.already.configured.online", AppContext.getEvaluation());
        // Stored as TRUE and saved on every reset of this group, not only the first.
        hasAlreadyConfiguredOnline.setBoolean(Boolean.TRUE);
        hasAlreadyConfiguredOnline.save();
    }

    final void applySimpleSettings()
    {
        boolean simple = EvalProperty.get("qp_simple_online_settings", AppContext.getEvaluation()).getBoolean();
        if(simple)
        {
            // The simple settings panel is not in tabs, so it stays usable while every recorded
            // page shows the bundle's reason text and points to it.
            for(Iterator it = tabs.iterator(); it.hasNext(); disableTab((AbstractView)it.next(), simpleSettingsTab, Messages.getDefaultMessage("customportalpageview.set_simple_settings.it")));
        } else
        {
            for(Iterator it1 = tabs.iterator(); it1.hasNext(); enableTab((AbstractView)it1.next()));
        }
    }

    /** Switches a view off and points to the view to use instead. */
    private void disableTab(AbstractView view, AbstractView instead, String reason)
    {
        disablePage(view, instead, reason);
    }

    private void enableTab(AbstractView view)
    {
        enablePage(view);
    }

    public final AbstractView getDefaultTab()
    {
        return simpleSettingsTab;
    }

    protected final List buildItems(ParticipantType minUserLevel)
    {
        ArrayList items = new ArrayList();
        // The change listener lets edits in this panel run applySimpleSettings again at once.
        simpleSettingsTab = new WebSettingsPanel();
        simpleSettingsTab.changeListener = new SimpleSettingsListener(this);
        OnlineOptionsPage optionsPage = new OnlineOptionsPage();
        tabs.add(optionsPage);
        // Neither this page nor the simple panel is added to tabs, so the simple flag never
        // disables either of them.
        QuestionnairePage webSettingsQuestionnaire = new QuestionnairePage();
        QuestorConfirmPage confirmationPage = new QuestorConfirmPage();
        tabs.add(confirmationPage);
        ErrorPageView errorPageViewReend = new ErrorPageView();
        tabs.add(errorPageViewReend);
        OnlineLayoutPanel layout = new OnlineLayoutPanel();
        tabs.add(layout);
        ImageImportPanel imageImport = new ImageImportPanel();
        LoggingPage loggingPage = new LoggingPage();
        tabs.add(imageImport);
        tabs.add(loggingPage);
        items.add(new AbstractView[] {
            simpleSettingsTab
        });
        items.add(new AbstractView[] {
            webSettingsQuestionnaire
        });
        items.add(new AbstractView[] {
            optionsPage
        });
        items.add(new AbstractView[] {
            confirmationPage
        });
        items.add(new AbstractView[] {
            errorPageViewReend
        });
        items.add(new AbstractView[] {
            layout
        });
        // Image import and logging share one entry; every other entry holds a single page.
        items.add(new AbstractView[] {
            imageImport, loggingPage
        });
        // Gets the list before it is returned, so an override can add or change entries; the base
        // version does nothing.
        onTabsCreated(items);
        return items;
    }

    protected void onTabsCreated(ArrayList items)
    {
    }

    private WebSettingsPanel simpleSettingsTab;
    private List tabs;

    static 
    {
        Logger.getLogger(OnlineSettingsPerspective.class);
    }
}
