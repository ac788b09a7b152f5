package SourceFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
  * A filter panel for a question, showing its histogram and the
  * controls for choosing answers.
  */
public final class QuestionPanel3 extends JPanel {

    // A set of check box rows for ghosting / activating fields
    Vector checkBoxRows;
    
    // A link to the all and one buttons of the panel
    private JRadioButton singleRadio;
    JRadioButton allRadio;

    /**
      * Creates a new question panel
      */
    public QuestionPanel3(
        QuestionFilter3 filter,
        Question4 question, 
        DataSet data)
    {
        super(new GridBagLayout());
        GridBagConstraints gbcon = new GridBagConstraints();
        gbcon.gridheight = GridBagConstraints.REMAINDER;
        gbcon.gridwidth  = 1;
        gbcon.anchor     = GridBagConstraints.PAGE_START;
        // The label column spans all rows at the top, with a 5-pixel margin except on the right,
        // where the histogram column follows.
        gbcon.insets     = new Insets(5, 5, 5, 0);

        checkBoxRows = new Vector();
        
        setOpaque(true);
        setBackground(ChartStyles.getColor("question.bg"));
        setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("question.border"), 1));
        
        StringBuffer text = new StringBuffer();
        // Create the heading
        text.append("<html><div width='200px'><p><strong>");
        text.append(question.getHtmlText(100));
        text.append("</strong></p><p>");
        text.append(question.getDescription());
        text.append("</p></div></html>");
        JLabel label = ComponentFactory2.getInstance().createPlainLabel();
        label.setText(text.toString());
        add(label, gbcon);
        
        gbcon.insets = new Insets(5, 0, 5, 5);
        
        // optionCount -23 picks the first simple style and no subset highlight colors; any other
        // value uses the rest style with two highlight colors.
        TypedProperties style = (filter.optionCount == -23) ? ChartStyles.firstSimpleStyle : ChartStyles.restStyle;
        StatisticRow fullModel = new StatisticRow(data, question, question.getOptionLabels());
        HighlightedHistogramChart renderer = new HighlightedHistogramChart(style);
        if(filter.optionCount != -23) {
            Vector colors = new Vector();
            colors.add(ChartStyles.getColor("histogram.first.subset"));
            colors.add(ChartStyles.getColor("histogram.second.subset"));
            renderer.highlightColors = colors;
        }
        Vector flags = filter.getStates(question);
        renderer.highlightFlags = flags;
        // The 50 by 50 image is only a paint target; nothing drawn into it is shown.
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_4BYTE_ABGR);
        JCheckBox checkBox = new JCheckBox("");
        checkBox.paint(img.getGraphics());
        Dimension checkSize = checkBox.getPreferredSize();

        int checkBoxStack = 0;
        int chartSpace    = 100;
        // Height of the controls under the chart. The simplified form is one button and one radio
        // row: 2 + button height + 2 + 2 + check box height.
        if((filter.optionCount <= 0) || 
            (filter.optionCount == -23) ||
            (question.options.length > 10))
        {
            JButton button = new JButton("text");
            button.paint(img.getGraphics());
            checkBoxStack = 2 + button.getPreferredSize().height + 2 + 2 + checkSize.height;
        }
        else {
            // One row per option, style 4 adds a row for the "one"/"all" choice
            checkBoxStack = filter.optionCount;
            if(question.style == 4)
                checkBoxStack ++;
            // The increment comes before the multiply, e.g. 3 options, style 4 and a 20-pixel
            // check box give (3 + 1) * 22 = 88.
            checkBoxStack *= 2 + checkSize.height;
        }
        // 100 pixels for the chart, plus the controls, plus one; this matches the 100-pixel chart
        // height below.
        chartSpace += (checkBoxStack + 1);

        // Create a panel for the histogram
        Dimension panelSize = new Dimension(151, chartSpace);
        Dimension chartSize = new Dimension(150, 100);
        // The host panel has no layout manager, so every child added to it must be placed with
        // setBounds.
        JPanel hostPanel = new HistogramHostPanel(this, null, renderer, chartSize, fullModel);
        hostPanel.setOpaque(false);
        hostPanel.setSize(panelSize);
        hostPanel.setMinimumSize(panelSize);
        hostPanel.setPreferredSize(panelSize);
        hostPanel.setMaximumSize(panelSize);
        filter.addListener(
            new HistogramUpdater(
                this, 
                question, 
                renderer, 
                hostPanel
            )
        );
        // This off-screen paint runs the renderer before layoutCheckBoxes reads
        // renderer.tickPositions to place the boxes.
        hostPanel.paint(new BufferedImage(panelSize.width, panelSize.height, BufferedImage.TYPE_4BYTE_ABGR).getGraphics());
        // optionCount 0 gets no controls at all; only the style's primary line color changes.
        if(filter.optionCount == 0) {
            style.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, ChartStyles.getColor("histogram.first.subset"));
        }
        // Histogram plus simplified controls
        else if((filter.optionCount == -23) || 
            (question.options.length > 10))
        {
            // Create a button for the simplified control and add it to the host panel
            JButton selectButton = new JButton("Antworten wählen");
            // The button starts out matching filter.editable and then follows inclusion changes
            // through ButtonStateListener.
            selectButton.setEnabled(filter.editable);
            selectButton.addActionListener(
                new ApplySubsetListener(
                    this,
                    filter,
                    question,
                    data
                )
            );
            filter.addListener(new ButtonStateListener(this, selectButton));
            // Create a panel for the group choices
            JPanel controlPanel = new JPanel(new GridBagLayout());
            controlPanel.setOpaque(false);
            GridBagConstraints gbcon2 = new GridBagConstraints();
            gbcon2.insets     = new Insets(2, 0, 2, 0);
            gbcon2.weightx    = 1.0;
            gbcon2.gridwidth  = GridBagConstraints.REMAINDER;
            controlPanel.add(selectButton, gbcon2);
            // Create flags for choosing the group reporting
            createRadioButtons(filter, question);
            // Add the flags to the host panel and let the choice update them
            gbcon2.weightx    = 1.0;
            gbcon2.gridwidth  = GridBagConstraints.RELATIVE;
            controlPanel.add(singleRadio, gbcon2);
            gbcon2.gridwidth  = GridBagConstraints.REMAINDER;
            controlPanel.add(allRadio, gbcon2);
            // Set the panel to occupy all of the lower space
            controlPanel.setBounds(
                0, 
                chartSize.height + 1, 
                controlPanel.getPreferredSize().width, 
                controlPanel.getPreferredSize().height
            );
            hostPanel.add(controlPanel);
        }
        else {
            // Layout the checkboxes
            Vector ticks = data.getAnswerCounts(question, false);
            layoutCheckBoxes(
                filter,
                question,
                ticks,
                renderer,
                chartSize,
                hostPanel,
                checkSize
            );
        }
        add(hostPanel, gbcon);
    }

    /**
      * Creates the check boxes for selecting the answers to the question
      */
    private void layoutCheckBoxes(
        final QuestionFilter3 filter,
        final Question4 question,
        Vector ticks,
        HistogramChart renderer,
        Dimension chartSize,
        final JPanel hostPanel,
        final Dimension checkSize)
    {
        // Layout the boxes, fit in width
        Vector widths = renderer.tickPositions;
        final String[] answers = question.options;
        // Lay out the checkboxes below the chart
        int width = checkSize.width;
        int height = checkSize.height;
        Vector selections = filter.getStates(question);
        // Create a checkbox within a box for each counting
        for(int i = 0; i < filter.optionCount; i ++) {
            final int row = i;
            JCheckBox[] boxes = new JCheckBox[answers.length];
            boolean[] cursor = (boolean[]) selections.get(row);
            // Each row array has one slot per answer, so rows line up by column index in
            // CheckBoxListener.
            checkBoxRows.add(boxes);
            for(int j = 0; j < answers.length; j ++) {
                final int column = j;
                JCheckBox box = new StyledCheckBox(ComponentFactory2.getInstance(), "");
                boxes[column] = box;
                box.setEnabled(filter.editable);
                // Ignore checkbox, in case that this one's count is 0
                int count = ((Integer) ticks.get(column)).intValue();
                // A box with no responses is created and stored in its row but never wired or
                // added to the panel.
                if(count <= 0)
                    continue;
                // A null or too short state array leaves the box unchecked.
                if(cursor != null) {
                    if(cursor.length > column)
                        box.setSelected(cursor[column]);
                }
                box.addActionListener(
                    new CheckBoxListener(
                        this,
                        filter,
                        question,
                        column,
                        row,
                        box
                    )
                );
                box.setOpaque(false);
                hostPanel.add(box);
                // Layout the checkbox
                Integer startPos = (Integer) widths.get(j);
                // Centred on the answer's tick position; rows start 2 pixels below the chart, 2 +
                // height apart, e.g. height 20 puts row 1 at y = 124.
                box.setBounds(
                    startPos.intValue() - (width / 2),
                    chartSize.height + 2 + row * (2 + height),
                    width, 
                    height
                );
            }
        }
        // For questions of style 4, add the "one"/"all" radio buttons
        if(question.style == 4) {
            createRadioButtons(filter, question);
            hostPanel.add(singleRadio);
            hostPanel.add(allRadio);
            // Align with the first column
            Integer position = (Integer) widths.get(0);
            int xPos = position.intValue() - (width / 2);
            // one row below the last box
            int yPos = chartSize.height + 2 + filter.optionCount * (height + 2);
            int sizeX = singleRadio.getPreferredSize().width;
            int sizeY = singleRadio.getPreferredSize().height;
            singleRadio.setBounds(
                xPos,
                yPos,
                sizeX,
                sizeY
            );
            // singleRadio.getWidth() is valid here only because its bounds were set just above.
            allRadio.setBounds(
                xPos + 2 + singleRadio.getWidth(),
                yPos,
                allRadio.getPreferredSize().width,
                allRadio.getPreferredSize().height
            );
        }
        // Check the editable state of the filter to enable / disable boxes
        filter.addListener(new CheckBoxEnabler(this));
    }

    /**
      * Creates the "one"/"all" radio buttons for the given question.
      */
    private void createRadioButtons(final QuestionFilter3 filter, final Question4 question) {
        // Each call makes a new pair and replaces the fields; only the latest pair is reachable
        // afterwards.
        singleRadio = new JRadioButton("eine");
        allRadio = new JRadioButton("alle");
        singleRadio.addActionListener(
            new ChoiceToggleListener(this, filter, question)
        );
        allRadio.addActionListener(
            new ChoiceToggleCopyListener(this, filter, question)
        );
        ButtonGroup optionGroup = new ButtonGroup();
        optionGroup.add(singleRadio);
        optionGroup.add(allRadio);
        // Selecting a button in code fires no action event, so the filter is set to non-inclusive
        // directly to match the "eine" default.
        singleRadio.setSelected(true);
        filter.setInclusive(question, false);
        singleRadio.setOpaque(false);
        allRadio.setOpaque(false);
    }
}
