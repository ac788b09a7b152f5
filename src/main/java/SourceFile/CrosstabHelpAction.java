/*
 * Responds to a profile change by adding the question to the filter and showing the crosstab panel
 * of the main window with an explanatory subtitle. The panel is built on first use and is
 * refreshed and retitled on later calls. The wait cursor stays set for the whole update.
 */
package SourceFile;

import java.awt.Cursor;

final class CrosstabHelpAction implements ProfileListener {

    private MainFrame3 window;
    private QuestionFilter3 filter;

    CrosstabHelpAction(MainFrame3 window, QuestionFilter3 filter) {
        this.window = window;
        this.filter = filter;
    }

    @Override
    public final void onProfileChanged(Question4 q) {
        filter.addQuestion(q);
        MainFrame3 window = this.window;
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String nodeLabel = "Kreuztabellen";
        // The title falls back to the fixed label when the session has no selected context item.
        ResultItem selectedNode = window.session.context;
        if (selectedNode != null)
            nodeLabel = selectedNode.label;

        if (window.orderPanel == null) {
            // create new panel
            window.orderPanel = new GroupingFilterPanel(window, nodeLabel, PageFactory.instance(), true, null);
            // Only a newly built panel is given the session as its filter. A reused panel keeps
            // its earlier filter and is only refreshed.
            window.orderPanel.setFilter(window.session);
        } else {
            // reuse existing panel
            window.orderPanel.refresh();
            window.orderPanel.setTitle(nodeLabel);
        }

        // The subtitle is HTML. Its link targets are plain keywords, and the list names the three
        // results shown for each question pair.
        StringBuilder buffy = new StringBuilder();

        buffy.append(
                "Die ausgewählte Frage (siehe links; in den Tabellen horizontal eingetragen) wird mit jeder anderen Frage in Beziehung gesetzt. Es wird jeweils angezeigt");
        buffy.append(
                "<ul><li>eine <a href='kreuztabelle'>Kreuztabelle</a></li><li>wie <a href='kontingenzkoeffizient'>stark</a> der Zusammenhang zwischen den Fragen ist</li><li>welche Antwortmöglichkeiten <a href='signifikante antwortkombinationen'>auffällig</a> häufig oder selten auftreten</ul>");
        buffy.append(
                "Bei Fragen mit vielen Antwortmöglichkeiten müssen Sie Antworten zu Gruppen zusammenfassen, damit die Kreuztabelle angezeigt werden kann.");
        buffy.append(
                "<br>Es werden jeweils nur diejenigen Fragebögen berücksichtigt, auf denen beide Fragen beantwortet wurden.");

        window.orderPanel.setSubtitle(buffy.toString());
        // Other panels are hidden in favour of this one, and only then is the default cursor
        // restored.
        window.hideOtherPanels(window.orderPanel);
        window.setCursor(null);
    }

}
