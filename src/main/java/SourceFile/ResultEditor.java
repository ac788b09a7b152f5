/*
 * Shows one participant's result for one selected question. setResult, setQuestion and
 * setNoSelection store the selection and call updateView, which toggles the left-hand labels and
 * buttons and either calls updateQuestionView or shows the blank card. updateQuestionView writes
 * the info text and picks a card by question type: answer table for multiple choice, points
 * spinner for free text, ID field for number questions, else blank. It also maps questions to scan
 * pages from the result's questionnaire XML, cached per result. The helper classes read result,
 * question, answerTexts, points and tableModel directly.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.klaus.SimulationData;
import de.talvano.zensus.gui.KlausMain;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.InputSource;

public class ResultEditor extends AbstractModelEditor
{

    @NonNls
    private static final Logger logger = Logger.getLogger(ResultEditor.class);

    /**
     * Shared by every AnswerColumn renderer; it uses a default renderer's font in bold.
     */
    static final BaseCellRenderer boldRenderer =
            new BaseCellRenderer(null, new BaseCellRenderer(false).getFont().deriveFont(Font.BOLD), false);

    /**
     * Static and reused for every parse by any editor instance, so updateQuestionView clears its
     * values before each parse and copies them out right after.
     */
    private static final XmlValueHandler xmlHandler = new XmlValueHandler((byte) 0);

    /**
     * Participant result being shown; null hides the main panel. The listeners write answers and
     * the ID through it.
     */
    @NonNls
    Course2 result;

    /**
     * Result for which valueMap was built; while updateQuestionView sees an equal result it reuses
     * the map instead of parsing the questionnaire again.
     */
    private Course2 lastResult;

    /**
     * Question id to scan page number, filled from the questionnaire XML; null until
     * updateQuestionView first runs.
     */
    private Map valueMap;

    Question3 question;

    /**
     * Answer texts of the current multiple-choice question in display order; table row i pairs
     * with points at i.
     */
    List answerTexts;

    /**
     * Row labels of the answer table; for coded answers each entry becomes "item: label" with
     * leading signs removed.
     */
    List points;

    private CardLayout cardLayout;

    public NumberSpinner pointsSpinner;

    private JLabel totalPointsLabel;

    /**
     * ID input for number questions, created only with an advanced licence; its listener copies
     * the text into the result.
     */
    NumericTextField idField;

    private JLabel gradeLabel;

    private JPanel cardPanel;

    AnswerPointsTableModel tableModel;

    private JLabel infoLabel;

    private JSplitPane splitPane;

    private ScanViewer filePanel;

    private JLabel noQuestionLabel;

    private JLabel notShownLabel;

    private JLabel noResultsLabel;

    private JLabel fileLabel;

    private JScrollPane infoScroll;

    private JLabel resultLabel;

    private TooltipButton insertButton;

    /**
     * When nothing is shown, chooses the "no question selected" message over the "questions not
     * shown" one.
     */
    private boolean noSelection;

    private static final String BLANK_PANEL = "blank";

    private static final String MC_PANEL = "mc";

    private static final String FREETEXT_PANEL = "freetext";

    private static final String MATRIKEL_PANEL = "matrikel";

    private JLabel scoringLabel;

    private JLabel expectedLabel;

    /**
     * Loaded only in test mode; while set, the free-text spinner is disabled and it supplies the
     * expected points.
     */
    SimulationData simulationData;

    private JLabel givenAnswerTitle;

    private JTextArea givenAnswerArea;

    /**
     * When true, updateQuestionView fetches the result's permutation id to prefix the info text,
     * reorder answers and resolve page ids.
     */
    public boolean permuted;

    /**
     * Explicit answer order, used only when a permutation id was found: zero or more overrides
     * that id, a negative value turns reordering off, and null uses the id itself.
     */
    @Nullable
    public Integer permutation;

    @Override
    protected final MigLayout createLayout()
    {
        return new MigLayout(new LC().fill());
    }

    @Override
    protected final void layoutComponents(JPanel panel)
    {
        panel.add(splitPane, new CC().growX().pushX());
    }

    @Override
    public final void initComponents()
    {
        // Scan preview; its image button and info label are placed in the left panel below.
        filePanel = new ScanViewer(false);

        noQuestionLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausresult.editor.no.question.selected"));
        notShownLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausresult.editor.questions.not.shown"));
        noResultsLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausresult.editor.no.results.available"));

        insertButton = UiFactory.createButton(Messages.getDefaultMessage("klausresult.editor.bt.insert.manually"));
        resultLabel = UiFactory.createEmptyLabel();

        infoLabel = UiFactory.createPlainLabel("");
        infoLabel.setVerticalAlignment(SwingConstants.TOP);

        // Both the scroll pane and its viewport get the theme background, so the empty area below
        // the label matches the panel.
        infoScroll = UiFactory.createScrollPane(infoLabel);
        infoScroll.setPreferredSize(new Dimension(350, 200));
        Color fixBackColor = AppContext.getTheme().getBackgroundColor();
        infoScroll.setBackground(fixBackColor);
        JViewport pomViewport = infoScroll.getViewport();
        if (pomViewport != null)
        {
            pomViewport.setBackground(fixBackColor);
        }

        cardLayout = new CardLayout();
        cardPanel = new JPanel();
        cardPanel.setLayout(cardLayout);

        // Blank-card content when dynamic grading is on: the grade explanation written by
        // updateGradeText plus a button that opens the full grade tables.
        JPanel noModelPanel = new JPanel(new MigLayout());
        gradeLabel = UiFactory.createLabel("");
        gradeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        noModelPanel.add(gradeLabel, new CC().pushX());
        noModelPanel.setBackground(AppContext.getTheme().getBackgroundColor());
        cardPanel.add(noModelPanel, BLANK_PANEL);

        TooltipButton pomButton = UiFactory.createButton("Tabelle anzeigen");
        pomButton.addActionListener(new GradeLevelsListener(this));
        noModelPanel.add(pomButton);

        // Adding under the same card name again binds BLANK_PANEL to the panel added last. With
        // the dynamicgrade preference off, the blank card is an empty panel, and updateView never
        // fills the grade text.
        boolean showGradePanel = AppPreferences.isEnabled("dynamicgrade");
        if (showGradePanel)
        {
            cardPanel.add(noModelPanel, BLANK_PANEL);
        }
        else
        {
            JPanel blankPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel pomLabel = UiFactory.createLabel("");
            blankPanel.add(pomLabel);
            blankPanel.setBackground(AppContext.getTheme().getBackgroundColor());
            cardPanel.add(blankPanel, BLANK_PANEL);
        }

        // The lists exist before the table is built, because AnswerColumn reads points and
        // PermutationRenderer reads answerTexts for each cell.
        ScrollableMigPanel mcPanel = new ScrollableMigPanel(new LC().wrapAfter(1).fill());
        answerTexts = new ArrayList();
        points = new ArrayList();

        tableModel = new AnswerPointsTableModel(this, (byte) 0);
        scoringLabel = UiFactory.createEmptyLabel();

        ResultTable table = new ResultTable(this, tableModel);
        ColumnPrefs.apply(table, tableModel);

        JScrollPane scrollPane = UiFactory.createScrollPane(table);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(600, 200));
        Color fixBackColor2 = AppContext.getTheme().getBackgroundColor();
        scrollPane.setBackground(fixBackColor2);
        JViewport pomViewport2 = scrollPane.getViewport();
        if (pomViewport2 != null)
        {
            pomViewport2.setBackground(fixBackColor2);
        }

        mcPanel.add(scoringLabel, new CC().growX());
        mcPanel.add(scrollPane, new CC().grow());

        cardPanel.add(mcPanel, MC_PANEL);

        totalPointsLabel = UiFactory.createLabel("");

        PointsInterval pointsInterval = Application.getExam().getPointsInterval();
        // The step comes from the exam's points interval. updateQuestionView later resets the
        // maximum and step for each free-text question, and the listener stores every change.
        this.pointsSpinner = UiFactory.createNumberField(1.0, 0.0, 150.0, pointsInterval.seconds(), new ManualInsertListener(this));

        // Preferred and minimum size are both pinned, so the spinner keeps its 65 by 22 pixel size
        // when the panel shrinks.
        Dimension spinnerDimension = new Dimension(65, 22);
        pointsSpinner.spinner.setPreferredSize(spinnerDimension);
        pointsSpinner.spinner.setMinimumSize(spinnerDimension);

        ScrollableMigPanel freetextPanel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

        freetextPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausresult.freetext.given.points")));
        final CC spinnerConstraints = new CC();
        freetextPanel.add(pointsSpinner.spinner, spinnerConstraints);

        // The constraints already passed for the spinner are changed to split its cell, so the
        // expected-points label sits beside it. Outside test mode expectedLabel stays null, which
        // updateQuestionView checks.
        if (Initializer.isTestMode())
        {
            expectedLabel = UiFactory.createEmptyLabel();
            spinnerConstraints.setSplit(2);
            freetextPanel.add(expectedLabel);
        }

        freetextPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausresult.freetext.total.points")));
        freetextPanel.add(totalPointsLabel);

        givenAnswerTitle = UiFactory.createLabel("Gegebene Antwort:");
        freetextPanel.add(givenAnswerTitle);

        givenAnswerArea = new JTextArea();
        givenAnswerArea.setEditable(false);
        givenAnswerArea.setLineWrap(true);
        // Read-only wrapped text with scroll bars as needed; the scroll pane grows in both
        // directions to fill the rest of the card.
        JScrollPane textScroll = UiFactory.createScrollPane(givenAnswerArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        freetextPanel.add(textScroll, new CC().growX().pushX().growY().pushY());

        freetextPanel.setBackground(AppContext.getTheme().getBackgroundColor());

        cardPanel.add(freetextPanel, FREETEXT_PANEL);

        // The ID field and the matrikel card exist only with an advanced licence; number questions
        // show that card.
        if (KlausMain.isAdvancedLicence())
        {
            idField = UiFactory.createSpacing(1, new IdInputListener(this), true);
            ScrollableMigPanel idPanel = new ScrollableMigPanel(
                    new LC().wrapAfter(2), new AC().align("right").gap().align("left"));
            idPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klaus.de.idno.title")));
            idPanel.add(idField);
            idPanel.setBackground(AppContext.getTheme().getBackgroundColor());
            cardPanel.add(idPanel, MATRIKEL_PANEL);
        }
        cardPanel.setBackground(fixBackColor);
        cardLayout.show(cardPanel, BLANK_PANEL);

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setResizeWeight(0.2d);

        // hideMode 3 makes hidden labels and buttons give up their space, so the visibility
        // toggles in updateView reflow the panel.
        ScrollableMigPanel leftPanel = new ScrollableMigPanel(new LC().insets("0", "8", "0", "8").hideMode(3));

        // Fixed 300-pixel width for the three status messages, of which updateView shows at most
        // one at a time.
        leftPanel.add(noQuestionLabel, new CC().width("300!"));
        leftPanel.add(notShownLabel, new CC().width("300!"));
        notShownLabel.setVisible(false);

        noResultsLabel.setVisible(false);

        leftPanel.add(noResultsLabel, new CC().width("300!").wrap());

        leftPanel.add(resultLabel, new CC().growX().wrap());

        leftPanel.add(infoScroll, new CC().grow().push().wrap().minWidth("150"));
        // The image button, insert button and file caption share one cell; the file info label
        // follows.
        leftPanel.add(filePanel.imageButton, new CC().split(3));

        insertButton.setVisible(false);
        insertButton.addActionListener(new InsertButtonListener(this));
        leftPanel.add(insertButton, new CC());

        fileLabel = UiFactory.createLabel("Datei:");
        leftPanel.add(fileLabel);
        leftPanel.add(filePanel.infoLabel);

        leftPanel.setBackground(fixBackColor);
        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(cardPanel);
        // This second resize weight replaces the 0.2 set above, so extra width is split evenly
        // between the two sides.
        splitPane.setResizeWeight(0.5d);
        splitPane.setBackground(fixBackColor);

    }

    @Override
    public final void resetEditor()
    {
    }

    @Override
    public final void setEditable2(boolean editable)
    {
    }

    /**
     * The label and simulation data change only when the result differs, yet updateView always
     * runs, so repeating the same result redraws the view. simulationData keeps its previous value
     * when the new result is null or test mode is off.
     */
    public final void setResult(Course2 value)
    {
        if (!Objects.equals(value, result))
        {
            result = value;
            if (result != null)
            {
                resultLabel.setText(Application.formatParticipantName(result));
            }
            else
            {
                resultLabel.setText(null);
            }

            if (result != null && Initializer.isTestMode())
            {
                simulationData = SimulationData.loadFrom(result);
            }
        }
        updateView();
    }

    /**
     * Unlike setResult, this redraws only when the question changes by equals, including a change
     * to or from null.
     */
    public final void setQuestion(Question3 value)
    {
        if ((value != null && !value.equals(question)) || (value == null && question != null))
        {
            question = value;
            updateView();
        }
    }

    /**
     * Sets left-panel visibility from two facts, whether both result and question are set and
     * whether the result has answers, then fills the right card. Example: a result with answers
     * but no question gives the blank card, one of the two selection messages and a reset file
     * panel.
     */
    private void updateView()
    {
        // Cleared while widgets are filled, so the spinner and ID listeners, which check this
        // flag, do not store these values; set again at the end.
        enabled = false;

        boolean mainPanelVisible = result != null && question != null;
        boolean resultAvailable = result != null && result.hasAnyAnswers();
        // A result with simulation payload cannot take manual answers, which disables the insert
        // button below.
        boolean simulationResult = result != null && !Stuff.isEmpty(SimulationData.readPayload(result));
        resultLabel.setVisible(mainPanelVisible && resultAvailable);
        // With Application.isIliasImportAvailable() true, the scan viewer stays hidden and only
        // the file name is shown.
        filePanel.setViewVisible(mainPanelVisible && resultAvailable && !Application.isIliasImportAvailable());
        if (mainPanelVisible && Application.isIliasImportAvailable())
        {
            // Shows the file of the first scan in the map. An empty scan map shows no file name.
            Map scans = result.rawDataImporter.getScans();
            String fileName = scans.isEmpty() ? "" : ((ScanFile) scans.values().iterator().next()).fileName;
            fileLabel.setText("Datei: " + fileName);
        }
        else
        {
            fileLabel.setText("Datei: ");
        }

        // The insert button appears exactly when a question is selected but the result has no
        // answers; pressing it calls updateQuestionView.
        insertButton.setVisible(mainPanelVisible && !resultAvailable);
        if (simulationResult && mainPanelVisible && !resultAvailable)
        {
            insertButton.setEnabled(false);
            insertButton.setToolTipText("Für Simulationslaufprüflinge können keine Ergebnisse manuell eingefügt werden.");
        }
        else
        {
            insertButton.setEnabled(true);
            insertButton.setToolTipText(null);
        }
        infoLabel.setVisible(mainPanelVisible && resultAvailable);
        infoScroll.setVisible(mainPanelVisible && resultAvailable);
        fileLabel.setVisible(mainPanelVisible && resultAvailable);

        noQuestionLabel.setVisible(!mainPanelVisible && noSelection);
        notShownLabel.setVisible(!mainPanelVisible && !noSelection);
        noResultsLabel.setVisible(mainPanelVisible && !resultAvailable);

        if (mainPanelVisible && resultAvailable)
        {
            updateQuestionView();
        }
        else
        {
            infoLabel.setText(null);
            cardLayout.show(cardPanel, BLANK_PANEL);
            // With answers present this branch is reached only when no question is selected, so
            // the previous scan is cleared.
            if (resultAvailable)
            {
                filePanel.reset();
            }
            if (AppPreferences.isEnabled("dynamicgrade"))
            {
                updateGradeText();
            }

        }
        cardPanel.invalidate();
        cardPanel.doLayout();
        cardPanel.repaint();

        enabled = true;

    }

    /**
     * Writes the HTML grade explanation into gradeLabel. A total above the threshold shows its
     * share of the gap to the reference value, an equal total shows the threshold, and a lower one
     * shows the relative shortfall; ResultCalculator supplies the grade. Example: a total of 12.50
     * with threshold 10.00 takes the first branch.
     */
    private void updateGradeText()
    {
        if (result == null)
        {
            return;
        }
        int grade = ResultCalculator.getRoundedPoints(result);
        // The stored integer total goes through PointsInterval.toSeconds, the same conversion the
        // spinner uses, before it is compared.
        double points = PointsInterval.toSeconds(ResultCalculator.getTotalPoints(result));
        double minimumPoints = GradeScale.getThreshold();
        double totalPoints = GradeScale.getReferenceValue();
        String gradeText = "<html><h3>Notenpunktzahl</h3>";
        if (!result.hasAnyAnswers())
        {
            gradeText += "<p>Es ist keine Wertung für diesen Prüfling vorhanden,<br> daher beträgt die Notenpunktzahl 0.</p>";
        }
        else
        {
            // Exact double comparison: only a total identical to the threshold reaches the equal
            // case.
            if (points > minimumPoints)
            {
                gradeText += String.format("<p>Die erreichte Punktzahl %.2f überschreitet die Mindestpunktzahl %.2f <br>" +
                        "um %.2f%% der Differenz zwischen der Gesamtpunktzahl %.2f<br> und der Mindestpunktzahl.</p>",
                        points, minimumPoints,
                        GradeScale.interpolationFraction(minimumPoints, points, totalPoints) * 100,
                        totalPoints);
            }
            else if (points == minimumPoints)
            {
                gradeText += String.format("<p>Die erreichte Punktzahl entspricht der Mindestpunktzahl %.2f.</p>", minimumPoints);
            }
            else
            {
                gradeText += String.format("<p>Die erreichte Punktzahl %.2f <br>unterschreitet die Mindestpunktzahl %.2f <br> um %.2f%%" +
                        ".</p>",
                        points, minimumPoints,
                        GradeScale.relativeDeviation(minimumPoints, points) * 100);
            }
            // The grade line appears only when the result has answers; otherwise the text states
            // 0.
            gradeText += "<p>Gemäß Tabelle ist die Notenpunktzahl daher " + grade + ".</p>";
        }
        gradeLabel.setText(gradeText + "</html>");
    }

    /**
     * Rebuilds the right-hand card and info text for the current result and question, then looks
     * up the question's scan page. Both result and question must be non-null, as updateView
     * ensures, and number questions also need idField. answerTexts and points are replaced only
     * for multiple choice, and the page map is rebuilt only when the result changes.
     */
    final void updateQuestionView()
    {
        StringBuilder infoBuffer = new StringBuilder();
        // Stays null unless permuted is set and a permutation id exists; it then drives both
        // answer reordering and page-id resolution through lookup.
        Integer permutationId = null;
        IdLookup lookup = new IntConverter();
        String questionLabel = ExamPerspective.getQuestionLabel(question);
        // A permuted result without a permutation id gets no prefix in the info text.
        if (permuted)
        {
            permutationId = Application.getPermutationId(result);
            if (permutationId != null)
            {
                String versionId = (String) Application.getExam().getPermutationMap(permutationId).get(question);
                infoBuffer.append(Messages.getDefaultMessage("klausresult.editor.prepend.permu.info",
                        Application.getPermutationName(result),
                        versionId, questionLabel));
                lookup = new ParsedIdList(permutationId);
            }
        }
        else
        {
            infoBuffer.append(Messages.getDefaultMessage("klausresult.editor.prepend.question.info", questionLabel));
        }
        boolean mcChoice = false;

        if (question.getType() == QuestionType3.MCHOICE)
        {
            mcChoice = true;
            ScoringRecord scoringScheme;
            // Multiple-selection questions use the block's multi scoring and, unless K-prim, add a
            // note; the others use single scoring.
            if (question.isMultipleSelection())
            {
                scoringScheme = question.getQuestionBlock().getMultiScoring();
                if (!question.isKPrim())
                {
                    infoBuffer.append(Messages.getDefaultMessage("klausresult.editor.is.multiselect"));
                }
            }
            else
            {
                scoringScheme = question.getQuestionBlock().getSingleScoring();
            }
            scoringLabel.setText(Messages.getDefaultMessage("klausresult.editor.scoring.name", scoringScheme.getName16()));
        }

        infoLabel.setText(FormatHelper.wrapHtml(infoBuffer.toString() + "<br/>" + TextFormat.formatText(
                question.getQuestionText(Language.CANONICAL_LANGUAGE))));
        if (mcChoice)
        {
            answerTexts = question.getAnswerList(Language.CANONICAL_LANGUAGE);
            points = question.getAnswerLabels(Language.CANONICAL_LANGUAGE);
            AnswerOrder answerOrder = null;
            // answerOrder stays null for unpermuted results and for a negative permutation.
            if (permutationId != null && (permutation == null || permutation >= 0))
            {
                answerOrder = new AnswerOrder(permutation != null ? permutation : permutationId);
            }

            // Coded answers turn each item into "item: label"; for example item "+A" with label
            // "-1" gives "A: 1". With an order, the label comes from mapIndex(i) and the text
            // lands at positionOf(i), so this list is already in display order.
            if (question.isCodedAnswers())
            {
                List kPrimItems = question.getKPrimItems(Language.CANONICAL_LANGUAGE);
                String[] texts = new String[kPrimItems.size()];
                int count = kPrimItems.size();
                for (int i = 0; i < count; i++)
                {
                    if (answerOrder != null)
                    {
                        String text = stripSign((String) kPrimItems.get(i)) + ": " + stripSign((String) points.get(answerOrder
                                .mapIndex(Integer.valueOf(i), question)));
                        texts[answerOrder.positionOf(i, question)] = text;
                    }
                    else
                    {
                        texts[i] = stripSign((String) kPrimItems.get(i)) + ": " + stripSign((String) points.get(i));
                    }
                }
                points = Arrays.asList(texts);
            }

            // Both lists are reordered with the same mapping to keep the rows aligned, except coded
            // labels, which are already in display order. An explicit permutation takes priority
            // over the result's permutation id.
            if (answerOrder != null)
            {
                List sortedPoints = new ArrayList();
                List sortedAnswerTexts = new ArrayList();
                for (int i = 0; i < points.size(); i++)
                {
                    // Row i takes source index mapIndex(i) for texts, and for labels unless they
                    // are coded. Example: if mapIndex(0) is 2, row 0 shows the third answer text
                    // beside the third label.
                    sortedPoints.add(question.isCodedAnswers() ? points.get(i) : points.get(answerOrder.mapIndex(Integer.valueOf(i), question)));
                    sortedAnswerTexts.add(answerTexts.get(answerOrder.mapIndex(Integer.valueOf(i), question)));
                }
                points = sortedPoints;
                answerTexts = sortedAnswerTexts;
            }
            // Fired after both lists are replaced, so the table reads them as a matching pair.
            tableModel.fireTableDataChanged();
            cardLayout.show(cardPanel, MC_PANEL);
        }
        else if (question.getType() == QuestionType3.FREETEXT)
        {
            double maxPoints = PointsInterval.toSeconds(question.getWeight());
            // A question with no weight gets a disabled spinner fixed at 0. Otherwise the spinner
            // takes the weight as maximum and is enabled only without simulation data.
            if (maxPoints > 0)
            {
                pointsSpinner.setEnabled(simulationData == null);
                pointsSpinner.setMaximum2(maxPoints);
                pointsSpinner.setStepSize(question.getPointsInterval().seconds());
            }
            else
            {
                pointsSpinner.setValue(0.0);
                pointsSpinner.setMaximum2(0.0);
                pointsSpinner.setEnabled(false);
            }
            totalPointsLabel.setText(NumberFormat.getInstance(Messages.getDefaultLocale()).format(maxPoints));
            // The comparison below unboxes this value, so ResultCalculator.getPoints must not return
            // null. Stored points of zero or less show as 0.
            Integer pointsValue = ResultCalculator.getPoints(result, question);

            if (pointsValue <= 0)
            {
                pointsSpinner.setValue(0.0);
            }
            else
            {
                pointsSpinner.setValue(PointsInterval.toSeconds(pointsValue));
            }

            // expectedLabel exists only in test mode; without matching simulation data it shows
            // the unknown placeholder.
            if (expectedLabel != null)
            {
                String expectedAnswer = null;
                Integer expectedPoints;
                if (simulationData != null && (expectedPoints = simulationData.getFreeTextAnswerId(question)) != null)
                {
                    expectedAnswer = question.getPointsInterval().format(expectedPoints);
                }
                if (expectedAnswer == null)
                {
                    expectedAnswer = "<unbekannt>";
                }
                expectedLabel.setText("Erwartet: " + expectedAnswer);
            }

            // Shows the first stored comment text for this result and question as the given
            // answer; a missing or empty text shows the not-answered placeholder.
            if (Application.isIliasImportAvailable())
            {

                givenAnswerArea.setVisible(true);
                givenAnswerTitle.setVisible(true);

                Vector answerList = Comment.loadTexts(result,
                        result.getId(), question);
                if (answerList.size() > 0 && !Stuff.isEmpty((String) answerList.get(0)))
                {
                    givenAnswerArea.setText((String) answerList.get(0));
                }
                else
                {
                    givenAnswerArea.setText("<nicht beantwortet>");
                }
            }
            else
            {
                givenAnswerArea.setVisible(false);
                givenAnswerTitle.setVisible(false);
            }

            cardLayout.show(cardPanel, FREETEXT_PANEL);
        }
        else if (question.getType() == QuestionType3.NUMBER)
        {

            // The question's maximum value serves as the field's column count and maximum length.
            // The info text is replaced by the bare question text, dropping the prefix.
            int maxDigits = question.getMaxValue();
            infoLabel.setText(question.getQuestionText(Language.CANONICAL_LANGUAGE));

            idField.setColumns(maxDigits);
            idField.maxLength = maxDigits;
            idField.setText(result.getKvvId());
            cardLayout.show(cardPanel, MATRIKEL_PANEL);
        }
        else
        {
            // The message depends on noSelection and on whether two option sets exist.
            if (noSelection)
            {
                if (Application.hasTwoOptionSets())
                {
                    infoLabel.setText(Messages.getDefaultMessage("klausresult.editor.no.question.selected.matrikel"));
                }
                else
                {
                    infoLabel.setText(Messages.getDefaultMessage("klausresult.editor.no.question.selected"));
                }
            }
            else
            {
                if (Application.hasTwoOptionSets())
                {
                    infoLabel.setText(Messages.getDefaultMessage("klausresult.editor.questions.not.shown.matrikel"));
                }
                else
                {
                    infoLabel.setText(Messages.getDefaultMessage("klausresult.editor.questions.not.shown"));
                }
            }
            cardLayout.show(cardPanel, BLANK_PANEL);
        }

        // The page map is tied to the result, so switching questions on the same result reuses it
        // along with the lookup that built it.
        if (lastResult == null || !lastResult.equals(result))
        {
            valueMap = new HashMap();
            lastResult = result;

            Integer selectedSetId;
            // Uses the result's questionnaire id in the default language, or in generic mode the
            // first flagged permutation; a missing or unknown id leaves the map empty.
            if (!Application.isGenericQuestionMode())
            {
                selectedSetId = result.getQuestionnaireId(Language.getDefaultLanguage());
            }
            else
            {
                selectedSetId = Application.getFirstFlaggedPermutation();
            }
            if (selectedSetId != null)
            {
                if (Questionnaire.exists2(selectedSetId))
                {
                    Questionnaire questionnaire = Questionnaire.loadFromDB2(selectedSetId);
                    // The shared handler is cleared first, since it still holds the previous
                    // parse.
                    xmlHandler.values.clear();
                    try
                    {
                        Questionnaire.parseXml(new InputSource(new StringReader(questionnaire.getXml())), xmlHandler);
                        valueMap.putAll(xmlHandler.values);
                        // Permuted and shuffled exams also store each entry under the id that
                        // lookup resolves from the key's decimal string, e.g. key 5 is looked up
                        // as "5"; the original keys stay too.
                        if (Application.isPermutedExam() || Application.isShuffledExam())
                        {
                            Map questionnaireValueMap = xmlHandler.values;
                            for (Iterator iterator = questionnaireValueMap.keySet().iterator(); iterator.hasNext(); )
                            {
                                Integer aKey = (Integer) iterator.next();
                                valueMap.put(lookup.resolveId(aKey + ""), questionnaireValueMap.get(aKey));
                            }
                        }
                    }
                    catch (CatalogException e)
                    {
                        // A parse failure is logged, and the view continues with whatever the map
                        // already holds.
                        logger.error("While parsing xml", e);
                    }
                }
            }
        }

        boolean filePanelUpdated = false;
        Integer page;
        // Without a page for this question, the file panel is reset below.
        if ((page = (Integer) valueMap.get(question.getId())) != null)
        {
            Map scanMap = this.result.rawDataImporter.getScans();
            for (Iterator it = scanMap.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) it.next();
                ScanKey scanKey = (ScanKey) entry.getKey();
                // The first scan whose page matches and whose file entry is non-null is shown; the
                // scan map's iteration order decides among several.
                if (scanKey.pageNo == page)
                {
                    ScanFile scanFile = (ScanFile) entry.getValue();

                    if (scanFile != null)
                    {
                        // Plain exams pass the question id as index; permuted or shuffled exams
                        // ask lookup for the question's index on the page.
                        int index = !Application.isPermutedExam() && !Application.isShuffledExam() ? question.getId() : lookup.indexOfPage(question);
                        filePanel.showResult(scanFile.fileName, scanFile.fileDate, index);
                        filePanelUpdated = true;
                        break;
                    }
                }
            }
        }
        if (!filePanelUpdated)
        {
            filePanel.reset();
        }

    }

    /**
     * Removes one leading minus or plus sign: "-3" gives "3", "+x" gives "x", and "a-b" is
     * unchanged. The plus is escaped because replaceFirst takes a regular expression.
     */
    private static String stripSign(String value)
    {
        if (value.startsWith("-"))
        {
            return value.replaceFirst("-", "");
        }
        else if (value.startsWith("+"))
        {
            return value.replaceFirst("\\+", "");
        }
        return value;
    }


    @Override
    public final String getLabel()
    {
        return Messages.getDefaultMessage("klausresult.ti.editor");
    }

    @Override
    public final String getHint()
    {
        return null;
    }

    @Override
    public final JComponent getSelectorComponent()
    {
        return null;
    }

    /**
     * Every refresh, including those the listeners trigger after writing, marks the application as
     * modified.
     */
    @Override
    public final void refresh()
    {
        super.refresh();
        Application.setModified(true);
    }

    public final void setNoSelection(boolean value)
    {
        noSelection = value;
        updateView();
    }

}
