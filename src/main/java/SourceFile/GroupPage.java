package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
  * A page that groups the answers of a question and shows a cross table
  * chart and the correlation against a question chosen in the filter.
  *
  */
public final class GroupPage extends QuestionPanel4 implements  FilterPageListener {

    // A panel for displaying correlation data
    private CorrelationLabelPanel resultPanel;
    // A general panel for printing the charts
    private JPanel chartPanel;
    // The painter for the chart
    private HistogramPainter renderer;
    // The dimension
    private Dimension chartSize;
    // The main view
    private ConsolidatableRow mainView;
    // The overlay view
    private ConsolidatableRow overlayView;
    // The groups of answers currently selected
    Vector groups;
    // The state of the subset question
    private Vector subsetFlags;
    
    // The data
    DataSet data;
    // The subset question
    private Question4 selectedQuestion;

    /**
     * Starts with one group per answer that received at least one response; each group is a flag
     * array with only that answer set.
     */
    public GroupPage(Question4 question, DataSet data) {
        super(question, data, 200);
        // Construct the renderer
        renderer = new CrossTablePrinter(ChartStyles.lineStyle, -42);
        // Remember the data
        this.data = data;
        // Set the size of the chart
        chartSize = new Dimension(300, 200);
        // Default is one group per answer that was given
        mainView = new ConsolidatableRow(data, question);
        groups = new Vector();
        // The counts are read by option index, so they must hold one Integer per option.
        Vector answerCounts = data.getAnswerCounts(getQuestion(), false);
        for(int i = 0; i < getQuestion().options.length; i ++) {
            boolean[] active = new boolean[getQuestion().options.length];
            // Options nobody chose yield no group, e.g. counts [3, 0, 5] give the two groups
            // {true, false, false} and {false, false, true}.
            active[i] = ((Integer) answerCounts.get(i)).intValue() > 0;
            if(active[i])
                groups.add(active);
        }
        // Set the main view groups to the created ones
        mainView.setGroups(groups);
    }
    
    /**
      * Rebuilds the views
      */
    private void rebuildViews() {
        // Recreate the main view
        mainView = new ConsolidatableRow(data, question);
        // Views are rebuilt rather than updated, so any change to groups or subset flags must pass
        // through here before a repaint.
        mainView.setGroups(groups);
        // Recreate the sub view, if a subset question currently exists
        if(selectedQuestion == null)
            overlayView = null;
        else {
            // The overlay takes the filter's flag states of the selected question as its groups.
            overlayView = new ConsolidatableRow(data, selectedQuestion);
            overlayView.setGroups(subsetFlags);
            // Assign the new overlay to the main view
            mainView.setOverlay(overlayView);
        }
    }

    /** 
      * Returns the size of the chart
      */
    @Override
    public final Dimension getQuestionSize() {
        return chartSize;
    }

    /**
      * Paints nothing.
      */
    @Override
    public final void paintOverlay(Graphics2D g2d) {
    }

    /**
      * Paints the associations
      */
    @Override
    public final void paint(Graphics2D g2d) {
        // Nothing is drawn until a comparison question is selected, so without an overlay the
        // chart area stays blank.
        if(overlayView != null)
            renderer.paint(
                g2d,
                chartSize,
                mainView,
                overlayView,
                null,
                null,
                null,
                null,
                true
            );
    }

    /**
      * Creates a header in which the grouping can be changed
      */
    @Override
    protected final JComponent createHeader(int columns) {
        JPanel header = new JPanel(new GridBagLayout());
        header.setOpaque(false);
        GridBagConstraints gbcon = new GridBagConstraints();
        gbcon.gridwidth = GridBagConstraints.REMAINDER;
        gbcon.anchor = GridBagConstraints.FIRST_LINE_START;
        gbcon.insets = new Insets(0, 0, 11, 0);
        // The inherited header takes a full row with 11 pixels below it; the group button goes on
        // the next row.
        header.add(super.createHeader(columns), gbcon);
        
        gbcon.anchor = GridBagConstraints.PAGE_START;
        // weighty 1 gives the button row the spare height, keeping the inherited header at the
        // top.
        gbcon.weighty = 1.0;
        gbcon.insets = new Insets(0, 0, 0, 0);
        JButton selectGroups = new JButton("Gruppen festlegen");
        selectGroups.addActionListener(new GroupButtonListener(this));
        header.add(selectGroups, gbcon);
        
        return header;
    }
    
    /**
      * Sets the content as one or more answer groups.
      */
    protected final void setGroups(Vector groups) {
        // Remember the new groups
        this.groups = groups;
        // Rebuild the views
        rebuildViews();
        // chartPanel only exists after createContent, so groups must not be set before the content
        // has been built.
        chartPanel.repaint();
        validate();
    }

    /**
      * Creates the content panel holding the chart and the
      * correlation display.
      */
    @Override
    protected final JComponent createContent() {
        JPanel content = new JPanel(new GridBagLayout());
        content.setOpaque(false);
        GridBagConstraints gbcon = new GridBagConstraints();
        gbcon.anchor = GridBagConstraints.LINE_START;
        gbcon.gridwidth = GridBagConstraints.REMAINDER;
        // Create the chart panel and the result area
        chartPanel = new ChartPanel(this);
        chartPanel.setOpaque(false);
        // One extra pixel in each direction keeps a line drawn at x = width or y = height inside
        // the panel.
        Dimension size = new Dimension(
            chartSize.width + 1,
            chartSize.height + 1
        );
        chartPanel.setSize(size);
        chartPanel.setPreferredSize(size);
        chartPanel.setMinimumSize(size);
        content.add(chartPanel, gbcon);
        
        resultPanel = new CorrelationLabelPanel();
        // Add the result panel
        content.add(resultPanel, gbcon);

        return content;
    }
    
    /**
      * Registers with the given filter and updates the page for it.
      */
    @Override
    public final void updateFilter(QuestionFilter3 filter) {
        // Pick up the first question of the filter, if any
        if(!filter.hasQuestion(getQuestion())) {
            // If the page's own question is not in the filter, the filter's first question becomes
            // the comparison; an empty filter clears the result instead.
            Iterator fit = filter.questions.iterator();
            if(fit.hasNext())
                onQuestionAdded(filter, (Question4) fit.next());
            else
                resultPanel.setCorrelation(null);
        }
        filter.addListener(this);
        validate();
    }
    
    /**
      * Called when the state for a question has changed. Updates the chart.
      */
    @Override
    public final void onQuestionChanged(QuestionFilter3 filter, Question4 question) {
        // Ignore, if the filter contains this panel's own question
        if(filter.hasQuestion(getQuestion()))
            return;
        // Subset flags are refreshed only while a comparison question is set; otherwise the chart
        // is just repainted.
        if(selectedQuestion != null) {
            subsetFlags = filter.getStates(selectedQuestion);
            rebuildViews();
        }
        chartPanel.repaint();
        validate();
    }
    
    /**
      * Called when a new question is added to the filter. Needs to update the
      * correlation panel
      */
    @Override
    public final void onQuestionAdded(QuestionFilter3 filter, Question4 question) {
        // If the filter holds the page's own question the overlay is dropped, yet the correlation
        // below is still computed against the added question.
        if(filter.hasQuestion(getQuestion()))
            selectedQuestion = null;
        else {
            selectedQuestion = question;
            subsetFlags = filter.getStates(question);
        }
        rebuildViews();
        chartPanel.repaint();
        // Stays null when the cross table throws StatisticsException, and the result panel then
        // shows no value.
        EffectSize correlation = null;
        try {
            // Contingency table over Answer 1 -> Answer 2
            ContingencyTable contingency = 
                data.computeCrosstable(
                    getQuestion(), 
                    groups, 
                    question, 
                    filter.getStates(question)
                );
            correlation = contingency.effectSize();
        }
        catch(StatisticsException e) {}
        resultPanel.setCorrelation(correlation);
        validate();
    }
    
    /**
      * Called when a question is removed from the filter.
      */
    @Override
    public final void onQuestionRemoved(QuestionFilter3 filter, Question4 question) {
        if(filter.hasQuestion(getQuestion()))
            selectedQuestion = null;
        else if(selectedQuestion == null || question == selectedQuestion) {
            Iterator fit = filter.questions.iterator();
            selectedQuestion = fit.hasNext() ? (Question4) fit.next() : null;
            if(selectedQuestion != null)
                subsetFlags = filter.getStates(selectedQuestion);
        }
        rebuildViews();
        chartPanel.repaint();
        
        // Update the correlation panel
        if(filter.questions.size() <= 0)
            resultPanel.setCorrelation(null);
        else {
            // After a removal the correlation is recomputed against whichever question the filter
            // yields first.
            Question4 primaryQuestion = (Question4) filter.questions.iterator().next();
            EffectSize correlation = null;
            try {
                // Contingency table over Answer 1 -> Answer 2
                ContingencyTable contingency = 
                    data.computeCrosstable(
                        getQuestion(), 
                        groups, 
                        primaryQuestion, 
                        filter.getStates(primaryQuestion)
                    );
                correlation = contingency.effectSize();
            }
            catch(StatisticsException e) {}
            resultPanel.setCorrelation(correlation);
        }
        validate();
    }
    
    /**
      * Called when the inclusion state of the filter changes.
      */
    @Override
    public final void onInclusionChanged(QuestionFilter3 filter, boolean editable) {
    }

    @Override
    public final float getSpacing() {
        return 4.5f;
    }

}
