/*
 * Offers one print page, each with its own toggle button, for every cover-sheet mode available to
 * the current evaluation. buildItems records the mode list, participant type and survey mode it
 * built for. reset compares these with the current values and, if any differ, drops the items,
 * rebuilds the buttons and selects the default tab again. refresh stores the shown page's mode as
 * the evaluation's questionnaire mode, and getDefaultTab later picks the page whose mode matches
 * it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class PrintQuestionnairesPerspective extends ToggleTabPanel
{

    public PrintQuestionnairesPerspective()
    {
    }

    public final String getTitle()
    {
        return Messages.getDefaultMessage("questorpro.printquestionnairespersp.bt");
    }

    public final String getDescription()
    {
        return Messages.getDefaultMessage("questorpro.printquestionnairespersp.tt");
    }

    public final String getTooltip()
    {
        return Messages.getDefaultMessage("questorpro.printquestionnairespersp.ti");
    }

    @NonNls
    public final String getIconResource()
    {
        return "icon_print_questionnaires.png";
    }

    protected final List buildItems(ParticipantType minUserLevel)
    {
        // Capacity 3 is only the starting size; one entry is added per available mode.
        printTabs = new ArrayList(3);
        questionnaires = CoverSheetMode.availableModes();
        userLevel = AppContext.getEvaluation().getParticipantType();
        accessFilter = AppContext.getEvaluation().getSurveyMode();
        // Each entry is a one-element array in mode order, so index i of printTabs and index i of
        // questionnaires refer to the same mode.
        for(Iterator it = questionnaires.iterator(); it.hasNext(); printTabs.add(new PrintPage[] {
    new PrintPage((CoverSheetMode)it.next())
}));
        return printTabs;
    }

    protected final int getButtonCount()
    {
        ensureItems();
        return printTabs.size();
    }

    protected final String getHeaderText()
    {
        return "Druck";
    }

    protected final String getButtonIconBase(int index)
    {
        ensureItems();
        CoverSheetMode mode = (CoverSheetMode)questionnaires.get(index);
        // The mode's helpKey doubles as the icon base name for the button at that index.
        return mode.helpKey;
    }

    public final AbstractView getDefaultTab()
    {
        CoverSheetMode printMode = AppContext.getEvaluation().getQuestionnaireMode();
        // With a single page no lookup is needed; with several, the page matching the stored mode
        // wins, otherwise the first page.
        if(printTabs.size() == 1)
            return ((PrintPage[])printTabs.get(0))[0];
        for(Iterator it = printTabs.iterator(); it.hasNext();)
        {
            PrintPage tabs[] = (PrintPage[])it.next();
            if(tabs[0].mode == printMode)
                return tabs[0];
        }

        return getFirstTab();
    }

    public final void reset()
    {
        // equals on the mode list catches modes that were added or removed; participant type and
        // survey mode are compared by identity.
        if(!CoverSheetMode.availableModes().equals(questionnaires) || AppContext.getEvaluation().getParticipantType() != userLevel || AppContext.getEvaluation().getSurveyMode() != accessFilter)
        {
            // Clears the built items before the buttons are rebuilt and the default tab is chosen
            // from the new pages.
            items = null;
            rebuildButtons();
            selectTab(getDefaultTab());
        }
        super.reset();
    }

    public final void refresh()
    {
        AbstractView abstractview = currentPage;
        // Only a PrintPage carries a mode; any other current page, or none, leaves the evaluation
        // unchanged.
        PrintPage panel = abstractview instanceof PrintPage ? (PrintPage)abstractview : null;
        if(panel != null)
        {
            Evaluation e = AppContext.getEvaluation();
            e.setQuestionnaireMode(panel.mode);
            // The mode is written to the evaluation before the base refresh runs.
            e.writeChanges();
        }
        super.refresh();
    }

    /** Builds the tabs on first use; the button count and icons depend on them. */
    private void ensureItems()
    {
        loadItems();
    }

    private AbstractView getFirstTab()
    {
        ensureItems();
        // Returns null when no mode is available.
        return printTabs.isEmpty() ? null : ((PrintPage[])printTabs.get(0))[0];
    }

    /** Builds the toggle buttons again from the current tabs. */
    private void rebuildButtons()
    {
        reset3();
    }

    private void selectTab(AbstractView tab)
    {
        selectPage(tab);
    }

    private ArrayList printTabs;
    private List questionnaires;
    private ParticipantType userLevel;
    private ModeInfo accessFilter;

    static 
    {
        Logger.getLogger(PrintQuestionnairesPerspective.class);
    }
}
