package SourceFile;

import de.talvano.common.Stuff;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The main frame of the application. It shows the content panels in a scroll
 * pane, keeps the panels that have been created so that they can be reused,
 * and prepares them (title, description, filter) for each kind of analysis.
 */
public final class MainFrame3 extends JFrame implements ContainerWindow
{


    /* //////////////////////////////////////////////////////////////// MEMBERS */

    /**
     * The navigation state shared between the panels: history, current group
     * and current result context.
     */
    NavigationState session;

    /** The panel that shows the distribution of answers in detail. */
    private ListPanel detailPanel;

    /** The panel that allows selection of <em>a single</em> question. */
    private QuestionSelectionPanel choicePanel;

    /** The filter panel view for the creation of filters. */
    private GroupingFilterPanel filterPanel;

    /** A summary that shows further analysis options. */
    private MoreActionsPanel overviewPanel;

    /** Useful facts and hints. */
    private TipsPanel statementPanel;

    /** The panel that shows correlations per question. */
    private ListPanel correlationPanel;

    /** The panel used for the three-question selection. */
    ListPanel orderPanel;

    /** A screen that explains a single result. */
    private ResultItemDetailsPanel explanationPanel;

    /** The panel with navigation buttons etc. shown above the content. */
    private QuestionViewPanel toolbar;

    /** The scroll{@link JScrollPane pane} in which the main panels are displayed. */
    private JScrollPane scrollPane;

    /**
     * A single instance that is used for opening the dialog to select a
     * file name and then save the report.
     */
    private FileChooserField exportDialog = new FileSettingDialog(
            FileChooserMode.SAVE_FILE, "pdf",
            "ddSaveDir", "Daten-Destille" );

    /** The preferred size of the frame. */
    private static Dimension preferredSize = new Dimension(960,720);


    /* //////////////////////////////////////////////////////// CONSTRUCTORS */

    /**
     * Creates the frame with its toolbar and scroll pane.
     */
    public MainFrame3()
    {
        super("Daten-Destille 1.6");

        // create information
        this.toolbar = new QuestionViewPanel(this);
        this.scrollPane = DialogUtils.createScrollPane();

        // create overall layout
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(this.toolbar, BorderLayout.PAGE_START);
        getContentPane().add(this.scrollPane, BorderLayout.CENTER);
    }


    /* ///////////////////////////////////////////////////////////// METHODS */

    /**
     * @return The default size of the frame.
     */
    @Override
    public final Dimension getPreferredSize() { return preferredSize; }


    /**
     * Moves back through the history and notifies the navigation listeners
     * for every page that is left.
     *
     * @param skipScreens If true, goes back to the first page of the history,
     *   otherwise only one step.
     */
    @Override
    public final void navigateBack( boolean skipScreens )
    {
        // The wait cursor is shown for the whole step back; setCursor(null) at the end hands the
        // cursor back to the parent's default.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ContentPanel cp2 = null;

        // With one page or an empty history nothing is popped, cp2 stays null and the shown panel
        // does not change.
        if( this.session.history.size() > 1 )
        {
            // drop the current group if it is editable while a result is in context,
            // or if we return to the tips panel
            QuestionFilter3 currentView = this.session.currentView;
            boolean viewDiscarded = (currentView != null) && currentView.editable;
            // This is the page one step back reaches (the entry just below the top). Returning to
            // the tips panel always drops the current group.
            boolean toFromStatements = this.session.history.get(this.session.history.size()-2) instanceof TipsPanel;
            // An editable group is dropped only while a result is in context; a group made
            // non-editable by showExplanation survives the step back.
            boolean removeView = ((this.session.context != null) && viewDiscarded) || toFromStatements;

            if( removeView )
            {
                this.session.clearCurrentView();
            }

            // The result context is always cleared when going back, so later titles fall back to
            // their defaults.
            if( this.session.context != null )
            {
                this.session.context = null;
            }

            // pop pages until only one remains, or only once
            for( ; this.session.history.size() > 1; )
            {
                cp2 = (ContentPanel) this.session.history.pop();
                ContentPanel newPanel = (ContentPanel) this.session.history.peek();
                Iterator<NavigationListener> it2 = this.session.navigationListeners.iterator();

                while( it2.hasNext() )
                {
                    NavigationListener l9 = it2.next();
                    l9.onPageChanged( newPanel, cp2, true );
                }

                // After the loop cp2 is the page now on top, which setView shows.
                cp2 = newPanel;

                if( !skipScreens ) break;
            }
        }

        if( cp2 != null )
        {
            this.setView(cp2);
            this.validate();
        }

        this.setCursor(null);
    }


    /**
     * Pushes the panel to show to the history, notifies the navigation
     * listeners and shows the panel. List panels are refreshed and all other
     * list panels are deactivated.
     *
     * @param cp The panel to show.
     */
    void showPage( ContentPanel cp )
    {
        // refresh ListPanels automatically when they're activated
        if( cp instanceof ListPanel )
        {
            // The shown list panel is the only one left active, and it is refreshed before it is
            // pushed and the listeners run.
            ListPanel pn0 = (ListPanel) cp;
            this.hideOtherPanels(pn0);
            pn0.refresh();
        }

        ContentPanel cp2 = cp;

        ContentPanel cp3 = null;

        // On the very first page listeners receive null as the previous page.
        if( !this.session.history.empty() )
        {
            cp3 = (ContentPanel) this.session.history.peek();
        }

        // This always pushes, so showing the panel that is already on top puts it on the history a
        // second time.
        this.session.history.push(cp2);
        Iterator<NavigationListener> it2 = this.session.navigationListeners.iterator();

        while( it2.hasNext() )
        {
            NavigationListener l9 = it2.next();
            // false marks forward navigation; navigateBack passes true.
            l9.onPageChanged(cp2, cp3, false);
        }

        this.setView(cp);
        // Scrolls a reused panel back to its top-left corner instead of its last position.
        cp.scrollRectToVisible( new Rectangle(0, 0, 10, 10));
        this.validate();
    }

    /**
     * Deactivates all cached list panels that are <em>not</em>
     * equal to the given one.
     *
     * @param pn The {@link ListPanel} currently shown.
     */
    void hideOtherPanels(ListPanel pn)
    {
        // Panels not yet created are null here and are skipped below. filterPanel and
        // correlationPanel both go in as list panels.
        ListPanel[] aml2 = new ListPanel[]
                {
                        this.detailPanel,
                        this.filterPanel,
                        this.correlationPanel,
                        this.orderPanel
                };

        // 3 + 1 equals the array length of 4; adding a panel to the array needs this bound raised.
        // Panels are compared by identity.
        for( int i = 0; i < 3 + 1; ++i )
        {
            ListPanel cp = aml2[i];

            if( cp != null )
            {
                if( cp != pn )
                {
                    cp.deactivate();
                }
            }
        }
    }

    /**
     * Sets the panel in the scroll pane and adjusts the toolbar visibility.
     *
     * @param cp The content panel to show.
     */
    private void setView( ContentPanel cp )
    {
        // This only replaces the viewport content; the history is not touched here.
        this.scrollPane.setViewportView(cp);
        cp.requestFocusInWindow();

        // should only be visible for analyses, not overview
        if( cp instanceof OverviewPanel )
        {
            this.toolbar.setVisible(false);
        }
        else
        {
            this.toolbar.setVisible(true);
        }

        this.validate();
    }


    /**
     * Shows the {@link #detailPanel} with its title and description.
     *
     * @param pp An element to add to the panel, or null.
     */
    @Override
    public final void showDetail(PageElement pp)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        /*
         * HOUSEKEEPING: Write the name of this analysis...
         */

        this.hideOtherPanels(this.detailPanel);
        // The detail view never carries a group filter.
        this.session.clearCurrentView();
        String detailTitle = "Auswertung im Detail";

        // The label of a result in context becomes the title; otherwise the default title is used.
        if( this.session.context != null )
        {
            detailTitle = this.session.context.label;
        }

        // The panel is created once per navigation state (setSession nulls it) and attached to
        // that state; later calls reset it and reuse it.
        if( this.detailPanel == null )
        {
            this.detailPanel =
                    new ListPanel(
                            this,
                            detailTitle,
                            HistogramViewFactory.getInstance(),
                            PValue.class );
            this.detailPanel.attach(this.session);
        }
        else
        {
            this.detailPanel.reset();
            this.detailPanel.title = detailTitle;
        }

        /*
         * ...write description of what we're seeing...
         */

        StringBuilder sb = new StringBuilder("Zusätzlich zu den Antworthäufigkeiten sehen Sie unten für jede Frage<ul>");
        sb.append("<li>in <span style='color:");
        // The colour comes from the chart style, so the text matches the chart colour. The href
        // words here are the same ones used in the other descriptions.
        sb.append(Stuff.colorToHex(ChartStyles.getColor("histogram.first.fork"), true));
        sb.append("'>blau</span> für <em>diese Veranstaltung</em>: die <a href='")
          .append("median")
          .append("'>mittlere Antworttendenz</a> und die <a href='").append("quartilsabstand")
          .append("'>Streuung</a> der Antworten (falls der Fragetyp dies zulässt)");
        sb.append("</li>");

        // Items for the comparison group are listed only when the root view is randomized.
        if( this.session.rootView.randomized )
        {
            final String secondLabel = Stuff.colorToHex(ChartStyles.getColor("histogram.second.fork"), true);
            sb.append("<li>in <span style='color:");
            sb.append(secondLabel);
            sb.append("'>orange</span> für die <em>Vergleichsgruppe</em>");

            final String jobName = this.session.rootView.language;

            // The language is shown in parentheses only when it is non-null and non-empty.
            if( jobName != null && jobName.length() > 0 )
            {
                sb.append(" (").append(jobName).append(")");
            }

            sb.append(": die mittlere Antworttendenz und die Streuung</li>");

            sb.append(
                    "<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antwort" +
                            "tendenzen voneinander <a href='signifikanzniveau'>statistisch auffällig</a>" +
                            " ist</li>");
        }

        sb.append("</ul>");

        // Title and subtitle must be set before showPage, because showPage refreshes list panels.
        this.detailPanel.subtitle = sb.toString();

        this.showPage(this.detailPanel);

        /*
         * ...and, if given anything, then add a representation for that.
         */

        if( null != pp )
        {
            // The item is added after showPage, so the refresh inside showPage runs before it.
            this.detailPanel.addItem(pp);
        }

        this.setCursor(null);
    }

    /**
     * Puts up the list of statements.
     */
    @Override
    public final void showStatements()
    {
        this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The tips page never carries a group; navigateBack also drops the group when it returns
        // here.
        this.session.clearCurrentView();
        if( this.statementPanel == null )
        {
            // The list is fetched once and kept until setSession discards the panel.
            List l = this.session.handler.oneToN(20);
            this.statementPanel = new TipsPanel(this, l);
        }
        this.showPage( this.statementPanel);
        this.setCursor(null);
    }

    /**
     * Shows the question selection panel.
     *
     * @param ks The question styles whose buttons are enabled.
     * @param cl The listener that receives the selected question.
     */
    @Override
    public final void showChoices(int[] ks, ProfileListener cl)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if( this.choicePanel == null )
        {
            // buttonsByQuestion must be filled by construction and this first update before the
            // loop below reads it.
            this.choicePanel = new QuestionSelectionPanel(this);
            this.choicePanel.update(this.session);
        }

        // enable only the buttons of questions with one of the given styles
        QuestionSelectionPanel choicePanelRef = this.choicePanel;
        int[] kai = ks;

        // Every button is set again on each call, so one enabled earlier is disabled if its style
        // is not listed. An empty ks disables all of them.
        Iterator<Question4> it = choicePanelRef.buttonsByQuestion.keySet().iterator();
        for( ; it.hasNext(); )
        {
            boolean enabled = false;
            Question4 pt = it.next();

            for( int ks9 : kai )
            {
                if( pt.style == ks9 )
                {
                    enabled = true;
                    break;
                }
            }

            ((JButton) choicePanelRef.buttonsByQuestion.get(pt)).setEnabled(enabled);
        }

        // HOUSEKEEPING: give panel the current state for this analysis
        QuestionSelectionPanel qsp2 = this.choicePanel;

        // Only the most recent listener receives the selection; earlier ones are replaced.
        qsp2.selectionState = cl;
        qsp2.update(this.session);

        this.showPage(this.choicePanel);
        this.setCursor(null);
    }

    /**
     * Switches to the {@link #showChoices(int[], ProfileListener)} panel,
     * <br> and HOUSEKEEPING: prepares the listener that opens the filtered
     * evaluation for the selected question.
     */
    @Override
    public final void showHistogramFor(int k, int n)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // While filterPanel is still null this deactivates every cached list panel.
        this.hideOtherPanels(this.filterPanel);

        // reuse the current group if it has the requested shape
        QuestionFilter3 nbr2 = this.session.currentView;

        boolean reuse = false;

        // The group is reused only when both optionCount equals k and maxQuestions equals n.
        // Otherwise a new group is built over the root view, so switching between analyses
        // discards the old group.
        if( nbr2 == null || (nbr2.optionCount != k) || (nbr2.maxQuestions != n) )
        {
            nbr2 = new QuestionFilter3(k, n, this.session.rootView);
        }
        else
        {
            reuse = true;
        }

        // The same array sets the group order and the enabled question styles. k > 1 allows styles
        // 1, 2 and 3; otherwise 4 is allowed as well.
        int[] ks = k > 1 ? new int[] { 1, 2, 3 } : new int[] { 4, 1, 2, 3 };

        nbr2.setOrder(ks);

        SingleChoiceListener m = new SingleChoiceListener(this, nbr2);

        // A reused group is already the current view, so it is not set again.
        if( !reuse )
        {
            // unless this context was in use just now, create a new one
            this.session.setCurrentView(nbr2);
        }

        this.showChoices(ks, m);

        this.setCursor(null);
    }

    /**
     * Switches to the {@link #showChoices(int[], ProfileListener)} panel,
     * <br> and HOUSEKEEPING: prepares the listener that opens the correlations
     * for the selected question.
     */
    @Override
    public final void showHistogramPair()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.hideOtherPanels(this.correlationPanel);

        // reuse the current group if it has the requested shape
        QuestionFilter3 nbr2 = this.session.currentView;

        boolean reuse = false;

        // This is the shape the group for correlations needs: no options and one question.
        if( nbr2 == null || (nbr2.optionCount != 0) || (nbr2.maxQuestions != 1) )
        {
            nbr2 = new QuestionFilter3(0, 1, this.session.rootView);
        }
        else
        {
            reuse = true;
        }

        // This array is both the group order and the set of enabled styles, 2 and 1.
        int[] ks = new int[] { 2, 1 };
        nbr2.setOrder(ks);

        DualChoiceListener m = new DualChoiceListener(this, nbr2);

        if( !reuse )
        {
            // unless this context was in use just now, create a new one
            this.session.setCurrentView(nbr2);
        }

        this.showChoices(ks, m);

        this.setCursor(null);
    }

    /**
     * Switches to the {@link #showChoices(int[], ProfileListener)} panel,
     * <br> and HOUSEKEEPING: prepares the listener for the three-question
     * selection.
     */
    @Override
    public final void showHistogramTriple()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.hideOtherPanels(this.orderPanel);

        // reuse the current group if it has the requested shape
        QuestionFilter3 nbr2 = this.session.currentView;

        boolean reuse = false;

        if( nbr2 == null || (nbr2.optionCount != -23) || (nbr2.maxQuestions != 1) )
        {
            nbr2 = new QuestionFilter3(1, this.session.rootView);
        }
        else
        {
            reuse = true;
        }

        // This array is both the group order and the set of enabled styles, 3, 2 and 1.
        int[] ks = new int[] { 3, 2, 1 };
        nbr2.setOrder(ks);

        CrosstabHelpAction m = new CrosstabHelpAction(this, nbr2);

        if( !reuse )
        {
            // unless this context was in use just now, create a new one
            this.session.setCurrentView(nbr2);
        }

        this.showChoices(ks, m);

        this.setCursor(null);
    }

    /**
     * Shows the panel with further analysis options. The panel is created
     * once and registered as navigation listener; the current group is cleared.
     */
    @Override
    public final void showOverview()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // main-view panel set up only the first time
        if( this.overviewPanel == null )
        {
            // The panel and its navigation listener are created only on the first call, so the
            // listener is registered once.
            this.overviewPanel = new MoreActionsPanel(this);
            PanelChangeListener l = new PanelChangeListener(this.overviewPanel, this.session);
            this.session.addNavigationListener(l);
        }

        if( this.session.currentView != null )
        {
            this.session.clearCurrentView();
        }

        this.showPage(this.overviewPanel);

        this.setCursor(null);
    }


    /**
     * Sets up the GUI for a new navigation state and shows the overview page.
     *
     * @param state The state to use.
     */
    public final void setSession(NavigationState state)
    {

        this.session = state;

        // The cached panels are dropped so they are rebuilt and attached to the new state.
        // overviewPanel, explanationPanel and choicePanel's replacement happen on demand;
        // overviewPanel and explanationPanel are kept.
        this.correlationPanel = null;
        this.orderPanel = null;
        this.detailPanel = null;
        this.filterPanel = null;
        this.choicePanel = null;
        this.statementPanel = null;

        // title bar text
        StringBuilder sb = new StringBuilder(this.session.rootView.title);

        String jobName = this.session.rootView.subtitle;

        if( jobName != null && !jobName.isEmpty() )
        {
            sb.append(" (").append(jobName).append(")");
        }

        // This is the same application name as the one set in the constructor.
        sb.append(" - ").append("Daten-Destille 1.6");

        this.setTitle(sb.toString());

        // The toolbar must know the new state before the first page is shown.
        this.toolbar.setState(this.session);

        // total overview page
        OverviewPanel overview = new OverviewPanel(this);
        overview.update(this.session);
        this.showPage(overview);
    }

    /**
     * Shows the {@link #filterPanel} with a title and description that depend
     * on the current result context or the current group.
     *
     * @param pp An element to add to the panel, or null.
     */
    @Override
    public final void showFilteredEvaluation(PageElement pp)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // title here, brief description
        String detailTitle = "Evaluation mit Filter";

        ResultItem rt = this.session.context;

        StringBuilder sb = new StringBuilder();

        // rm becomes the panel's collapsible flag. It is false only when there is no result in
        // context and the current group has optionCount 2.
        boolean rm = true;

        if( rt != null )
        {

            // With a result in context, its label is the title. A description is written only if
            // the result provides a group.
            detailTitle = rt.label;

            QuestionFilter3 nb = null;

            if( rt instanceof GroupProvider )
            {
                nb = ((GroupProvider) rt).getGroup();
            }

            if( nb != null )
            {
                String firstLabel = Stuff.colorToHex(ChartStyles.getColor("histogram.first.fork"), true);

                // one group
                if( nb.optionCount == 1 )
                {
                    String restLabel = Stuff.colorToHex(ChartStyles.getColor("histogram.rest.fork"), true);
                    sb.append("Zusätzlich zu den Antworthäufigkeiten für die Filtergruppe (siehe links) sehen Sie " +
                            "unten für jede Frage");

                    sb.append("<ul><li>in <span style='color:");
                    sb.append(firstLabel);
                    sb.append("'>blau</span> für die <em>Filtergruppe</em>: die <a href='")
                            .append("median")
                            .append("'>mittlere Antworttendenz</a> und die <a href='")
                            .append("quartilsabstand")
                            .append("'>Streuung</a> der Antworten (falls der Fragetyp dies zulässt)");
                    sb.append("</li>");

                    sb.append("<li>in <span style='color:");
                    sb.append(restLabel);
                    sb.append("'>grau</span> für die <em>restlichen Fragebögen</em>: die mittlere Antworttendenz und " +
                            "die Streuung</li>");

                    sb.append(
                            "<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antwort" +
                                    "tendenzen voneinander <a href='signifikanzniveau'>statistisch auffällig</a>" +
                                    " ist</li></ul>");
                }
                else if( nb.optionCount == 2 )
                {
                    final String secondLabel = Stuff.colorToHex(ChartStyles.getColor("histogram.second.fork"), true);
                    sb.append("Zusätzlich zu den Antworthäufigkeiten für die beiden links festgelegten Gruppen sehen Sie " +
                            "unten für jede Frage");
                    sb.append("<ul><li>für die beiden Gruppen (in <span style='color:");
                    sb.append(firstLabel);
                    sb.append("'>blau</span> bzw. <span style='color:");
                    sb.append(secondLabel);
                    sb.append("'>orange</span>): die <a href='median'>mittlere Antworttendenz</a> " +
                            "und die <a href='quartilsabstand'>Streuung</a> der Antworten (falls der " +
                            "Fragetyp dies zulässt)</li>");
                    sb.append("<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antwort" +
                            "tendenzen voneinander <a href='signifikanzniveau'>statistisch auffällig" +
                            "</a> ist</li></ul>");
                }
            }
        }
        else
        {
            // Without a result in context the current group decides the title and text. With no
            // group, or a count other than 1 or 2, the default title is kept.
            QuestionFilter3 tmp_nb = this.session.currentView;

            if( tmp_nb != null )
            {
                String firstLabel = Stuff.colorToHex(ChartStyles.getColor("histogram.first.fork"), true);

                // one group
                if( tmp_nb.optionCount == 1 )
                {
                    String restLabel = Stuff.colorToHex(ChartStyles.getColor("histogram.rest.fork"), true);
                    detailTitle = "Eine Gruppe von Fragebögen betrachten";

                    sb.append("Links können Sie angeben, welche Antworten auf die ausgewählte Frage in den "
                            + "Filter mit einbezogen werden.<br>");

                    sb.append("Zusätzlich zu den Antworthäufigkeiten für die Filtergruppe sehen Sie dann");

                    sb.append("<ul><li>in <span style='color:");
                    sb.append(firstLabel);
                    sb.append("'>blau</span> für die <em>Filtergruppe</em>: die <a href='median'>mittlere " +
                            "Antworttendenz</a> und die <a href='quartilsabstand'>Streuung</a> der Antworten (fa" +
                            "lls der Fragetyp dies zulässt)</li>");

                    sb.append("<li>in <span style='color:");
                    sb.append(restLabel);
                    sb.append("'>grau</span> für die <em>restlichen Fragebögen</em>: die mittlere Antworttendenz und die Streuung");
                    sb.append("</li>");

                    sb.append(
                            "<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antwort" +
                                    "tendenzen voneinander <a href='signifikanzniveau'>statistisch auffällig</a>" +
                                    " ist</li></ul>");
                }
                else if( tmp_nb.optionCount == 2 )
                {
                    rm = false;
                    final String secondLabel = Stuff.colorToHex(ChartStyles.getColor("histogram.second.fork"), true);
                    detailTitle = "Zwei Gruppen von Fragebögen vergleichen";

                    sb.append("Links können Sie die beiden Gruppen festlegen.<br>");

                    sb.append("Zusätzlich zu den Antworthäufigkeiten für diese beiden Gruppen sehen "
                            + "Sie dann");

                    sb.append("<ul><li>für die beiden Gruppen (in <span style='color:");
                    sb.append(firstLabel);
                    sb.append("'>blau</span> bzw. <span style='color:");
                    sb.append(secondLabel);
                    sb.append("'>orange</span>): die <a href='median'>mittlere Antworttendenz</a> " +
                            "und die <a href='quartilsabstand'>Streuung</a> der Antworten (falls der " +
                            "Fragetyp dies zulässt)</li>");

                    sb.append("<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antwort" +
                            "tendenzen voneinander <a href='signifikanzniveau'>statistisch auffällig" +
                            "</a> ist</li></ul>");
                }
            }
        }

        /*
         * HOUSEKEEPING: create the panel the first time, otherwise reset and reuse it.
         */

        if( this.filterPanel == null )
        {
            // The panel is created once; when reused, title and collapsible are updated to the
            // values just computed.
            this.filterPanel = new GroupingFilterPanel(
                    this,
                    detailTitle,
                    SignificanceFactory.getInstance(),
                    rm,
                    PValue.class );

            this.filterPanel.attach(this.session);
        }
        else
        {
            this.filterPanel.reset();
            this.filterPanel.title = detailTitle;
            this.filterPanel.collapsible = rm;
        }

        this.filterPanel.subtitle = sb.toString();

        // The subtitle is set before showPage, which refreshes the panel.
        this.showPage(this.filterPanel);

        /*
         * ...and, if given anything, then add a representation for that.
         */

        if( null != pp )
        {
            this.filterPanel.addItem(pp);
        }

        this.setCursor(null);
    }

    /**
     * Puts the result into the context and shows it with an explanation.
     * If the result provides a group, that group becomes the current view.
     *
     * @param rt The result item to explain.
     */
    @Override
    public final void showExplanation(ResultItem rt)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ResultItem rt2 = rt;

        // The result's group becomes the current view before the context is set. Results without a
        // group leave the current view unchanged.
        if( rt2 instanceof GroupProvider )
        {
            QuestionFilter3 nb2 = ((GroupProvider) rt2).getGroup();
            this.session.setCurrentView(nb2);
        }

        // The context is cleared again by navigateBack.
        this.session.context = rt2; // put result into context

        // create panel if necessary
        if( this.explanationPanel == null )
        {
            this.explanationPanel = new ResultItemDetailsPanel(this);
        }

        // remove old contents
        ResultItemDetailsPanel xpl2 = this.explanationPanel;
        NavigationState risi2 = this.session;
        xpl2.filter = risi2;
        // The panel is reused, so the previous explanation's components are removed first.
        xpl2.removeAll();

        /*
         * Set up component from session context only if a context is remembered.
         */
        if( risi2 != null )
        {
            xpl2.tip = this.session.context;

            if( xpl2.tip != null )
            {
                xpl2.label = xpl2.tip.getDescription();

                // make the current group non-editable and notify its listeners
                if( this.session.currentView != null )
                {
                    QuestionFilter3 nb2 = this.session.currentView;
                    // Listeners are notified only on the change from editable to locked, so
                    // explaining again does not notify them twice.
                    final boolean excl = nb2.editable;
                    nb2.editable = false;

                    if( excl )
                    {
                        Iterator<FilterListener> it = nb2.listeners.iterator();
                        for( ; it.hasNext(); )
                        {
                            FilterListener l = it.next();
                            l.onInclusionChanged(nb2, false);
                        }
                    }
                }

                // One constraints object is changed between adds. GridBagLayout stores a copy on
                // each add, so earlier rows keep their settings.
                GridBagConstraints gbcon = new GridBagConstraints();

                // first line - directly the component itself
                gbcon.gridwidth = GridBagConstraints.REMAINDER;
                gbcon.fill = GridBagConstraints.HORIZONTAL;
                gbcon.anchor = GridBagConstraints.LINE_START;
                gbcon.weightx = 1;
                xpl2.add(ResultItemDetailsPanel.createComponent(xpl2.tip, risi2), gbcon);

                // second line - the explanation
                gbcon.gridwidth = 1;
                gbcon.fill = GridBagConstraints.NONE;
                gbcon.anchor = GridBagConstraints.FIRST_LINE_START;
                gbcon.insets.left = 11;

                JLabel lb = ComponentFactory2.getInstance().createPlainLabel();
                lb.setHorizontalTextPosition(SwingConstants.TRAILING);
                lb.setIconTextGap(11);

                StringBuffer sb5 = new StringBuffer();
                // The width of 600 on the div makes the HTML label wrap at about that width.
                sb5.append("<html><div width='600'>Diese Aussage wurde mit der Aktion <strong>\"");
                sb5.append(xpl2.tip.getHeading());
                sb5.append("\"</strong> erzeugt.<br>Über \"im Zusammenhang\" können Sie ");

                // The hint depends on whether the result provides a group that can be edited in
                // context.
                if( xpl2.tip instanceof GroupProvider )
                {
                    sb5.append("sich diese Aussage für alle Fragen anzeigen lassen und den Filter " +
                            "verändern");
                }
                else
                {
                    sb5.append("sich auch die restlichen Fragen ansehen");
                }

                sb5.append(".</div></html>");
                lb.setText(sb5.toString());

                lb.setIcon(xpl2.tip.getIcon());
                xpl2.add(lb, gbcon);

                // third line, again - one button
                JButton bt = ComponentFactory2.getInstance().createButton(
                        "im Zusammenhang", IconLoader.loadIcon("dd_pfeil_weiter.png"));
                bt.setRolloverEnabled(true);
                bt.setRolloverIcon(IconLoader.loadIcon("dd_pfeil_weiter_filled.png"));
                bt.setPressedIcon(IconLoader.loadIcon("dd_pfeil_weiter_filled.png"));
                bt.setHorizontalTextPosition(SwingConstants.LEADING);

                ShowDetailsListener l8 = new ShowDetailsListener(xpl2);

                bt.addActionListener(l8);

                gbcon.fill = GridBagConstraints.NONE;
                gbcon.anchor = GridBagConstraints.LAST_LINE_END;
                // The button takes no extra height; the empty label below has weighty 1 and takes
                // the remaining space, pushing the content to the top.
                gbcon.weighty = 0;

                gbcon.gridwidth = GridBagConstraints.REMAINDER;
                gbcon.insets = new Insets(0, 11, 0, 11);
                xpl2.add(bt, gbcon);

                // fourth line - anything left is blank
                gbcon.fill = GridBagConstraints.BOTH;
                gbcon.weighty = 1;
                xpl2.add(new JLabel(), gbcon);
            }
        }

        // show the page
        this.showPage(this.explanationPanel);
        this.setCursor(null);
    }

    /**
     * Puts up a dialog to enter the filename, then exports the PDF report
     * into that file and, once written, hands the file to {@link Stuff#openFile(String)}.
     */
    @Override
    public final void saveDocument()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.exportDialog.showChooser();
        final String fn = this.exportDialog.getSelectedPath();

        // When the dialog is cancelled nothing is exported or opened.
        if( fn != null ) // null if canceled
        {
            File f = new File(fn);

            // The file is opened only after exportPdf has written it.
            if (PdfExporter2.exportPdf(f, this.session))
                Stuff.openFile(fn);
        }

        this.setCursor(null);
    }

    /**
     * Puts up a dialog to enter the filename, then writes the report into that file
     * using the provided {@link FileChooserField}.
     */
    @Override
    public final void saveDocumentWith(FileChooserField ff)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ff.showChooser();
        final String fn = ff.getSelectedPath();

        // When the dialog is cancelled nothing is written or opened.
        if( fn != null ) // null if canceled
        {
            File f = new File(fn);

            ReportWriter.writeReport(f, this.session);

            Stuff.openFile(fn);
        }

        this.setCursor(null);
    }

    /**
     * Shows the {@link #correlationPanel} with its title and description.
     *
     * @see #showDetail(PageElement)
     * @param pp An element to add to the panel, or null.
     */
    @Override
    public final void showCorrelations(PageElement pp)
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String correlTitle = "Korrelationen";

        // The label of a result in context becomes the title; otherwise "Korrelationen" is used.
        if( this.session.context != null )
        {
            correlTitle = this.session.context.label;
        }

        if( this.correlationPanel == null )
        {
            // The panel is created once per navigation state; it is a GroupingFilterPanel that is
            // always collapsible and works with Correlation. Deactivation of the other list panels
            // happens inside showPage.
            this.correlationPanel =
                    new GroupingFilterPanel(
                            this,
                            correlTitle,
                            ScatterViewFactory.getInstance(),
                            true,
                            Correlation.class );
            this.correlationPanel.attach(this.session);
        }
        else
        {
            this.correlationPanel.reset();
            this.correlationPanel.title = correlTitle;
        }

        StringBuilder sb2 = new StringBuilder(
                "Die ausgewählte Frage (siehe links; in den Diagrammen horizontal auf" +
                        "getragen) wird mi" +
                        "t jeder anderen Frage in Beziehung ge" +
                        "setzt. Es wird jeweils angezeigt");

        sb2.append("<ul><li>ein <a href='streudiagramm'>Streudiagramm</a> - jeder Punkt entspricht einem Fragebogen</li>" +
                "<li>wie <a href='korrelationskoeffizient'>stark</a> die beiden Fragen in einer <em>\"je mehr, desto mehr/weniger\"</em>-<a href='korrelation'>Beziehung</a> stehen (falls der Fragetyp dies zulässt)</li></ul>");

        sb2.append("Es werden jeweils nur diejenigen Fragebögen berücksichtigt, auf denen beide Fragen be" +
                "antwortet wurden.");

        // The subtitle is set before showPage, which refreshes the panel.
        this.correlationPanel.subtitle = sb2.toString();

        this.showPage(this.correlationPanel);

        /*
         * ...and, if given anything, then add a representation for that.
         */

        if( null != pp )
        {
            // The item is added after showPage, so the refresh inside showPage runs before it.
            this.correlationPanel.addItem(pp);
        }

        this.setCursor(null);
    }
}
