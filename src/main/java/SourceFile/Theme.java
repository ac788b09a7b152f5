/*
 * Builds the grading-scale page, which shows the selectable grading schemas, the rounding method
 * and a table of grade boundaries, and writes the chosen scale back into the exam definition and
 * evaluation properties. reset() loads the active schema into the combo and derives absolute point
 * boundaries through updateGradeTable. Table edits switch to the own schema held in currentSchema
 * via SchemaSelectionListener2, and refresh() persists through saveGrades. The package-visible
 * fields and the ready flag are shared with the listener classes; ready is cleared while controls
 * are repopulated. With the advanced licence, tabs for passing per exam part, the grading clause
 * and dynamic grade levels are added below the table.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.AbstractDialog;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.gui.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Benotungsschemata.
 */
public class Theme extends ModulePage {
    private static final Logger LOGGER = Logger.getLogger(Theme.class);
    
    /** Standard-Hintergrundfarbe für Sub-Panels mit Eingabefeldern o.Ä. */
    public static final Color BACKGROUND_COLOR = new Color(217, 238, 248);
    /**
     * Dieses Notenschema wird als Dummy verwendet.
     */
    public static final GradingSchema EMPTY_GRADING;
    static {
        // Placeholder schema with NORMAL rounding and a single key at 100 points, built once when
        // the class loads.
        EMPTY_GRADING = new GradingSchema(Messages.getDefaultMessage("klausgrading.xx.emptygrading.name"),
                GradingType.NORMAL, false, false);
        EMPTY_GRADING.addKey(new GradeKey(100, Messages.getDefaultMessage("klausgrading.xx.emptygrading.text"), null), true);
    }
    
    private JButton newButton;

    private JButton deleteButton;

    /**
     * Created in the constructor, before createComponent attaches SchemaSelectionListener2 to it.
     */
    ScoringWidget gradeTable;

    AutoSizeComboBox schemaCombo;
    
    AutoSizeComboBox roundMethodCombo;
    
    JLabel infoLabel;

    private GradingClausePanel aaClausePanel;
    
    private LabelPair dynamicGradePanel;
    
    private ExamPartGradesView examPartsPanel;
    
    private JLabel passingNoExamPartLabel;

    EditGradingSchemasDialog schemaDialog;

    /**
     * The user's own editable schema, taken from Application.getAbsoluteGradingSchema in reset;
     * while it is selected the rounding combo is disabled and NORMAL is used.
     */
    GradingSchema currentSchema;
    
    /**
     * False while this class or SchemaSelectionListener2 changes the combos programmatically;
     * SchemaSelectionListener2 returns at once while it is false.
     */
    boolean ready = true;
    
    int pendingIndex = -1;

    protected static final ImageIcon STAR_ICON = IconLoader.loadIcon("star.png");
    
    /**
     * Set by saveGrades when the stored grade entries change and cleared only in reset; while set,
     * each refresh clears the result cache.
     */
    private boolean gradesChanged;
    
    public Theme() {
        super();
        
        gradeTable = new ScoringWidget(20);
    }

    @Override
    public final String getSubtitle() {
        // Without permission to change grading, the no-access message replaces the default
        // subtitle.
        if (!Application.isGradingChangeable()) {
            return Messages.getDefaultMessage("klausgrades.err.no.access");
        } else { 
            return super.getSubtitle(); 
        }
    }

    @Override
    public final String getIconName() {
        if (Application.isGradePerspectiveLocked() 
                && !Application.requestPerspectiveUnlock(getTitle())) {
            return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
        }
        
        return super.getIconName();
    }

    /**
     * Validiert die aktuelle Notenvergabe.
     * 
     * @return
     *      Fehlermeldung oder null.
     */
    public static String validateGrades() {
        // Nothing is validated when grading cannot be changed, so no error is returned.
        if (!Application.isGradingChangeable()) {
            return null;
        }

        int totalPoints = ResultCalculator.getTotalScoredPoints();
      
        // Positions 0 to 3 are read as lowest and highest maximum points, duplicate key count and
        // interval mismatch count.
        int[] stats = ResultCalculator.getPointStatistics();
        int lowestMaxPoints = stats[0];
        int highestMaxPoints = stats[1];
        int duplicateKeyCount = stats[2];
        int invalidKeyInterval = stats[3];

        // Checks run in this order and only the first failure's message is returned; e.g. a
        // highest maximum of 38 against 40 total points reports the implausible maxpoints message
        // before duplicates are looked at.
        if (highestMaxPoints != totalPoints) {
            return Messages.getDefaultMessage("klausgrades.err.inplausible.maxpoints");
        } else if (lowestMaxPoints < 0) {
            return Messages.getDefaultMessage("klausgrades.err.maxpoints.of.mingrade.must.be.more.than.zero", lowestMaxPoints);
        } else if (duplicateKeyCount > 0) {
            return Messages.getDefaultMessage("klausgrades.err.duplicate.grades");
        } else if (invalidKeyInterval > 0) {
            return Messages.getDefaultMessage("klausgrades.err.interval.mismatch");
        } else {
            // Validate reachable points in advanced edition
            final String error;
            // Reached only when all four statistics checks pass.
            if ((error = checkReachablePoints()) != null) {
                return error;
            }

            return null;
        }
    }

    /**
     * @return Fehlermeldung oder null.
     */
    @SuppressWarnings("unchecked")
    private static String checkReachablePoints() {
        // Only the advanced licence is checked. Only direct children of the top block are visited,
        // and meta question blocks are skipped. The first exam part for which
        // ResultCalculator.exceedsMinPassPoints holds ends the search.
        if (KlausMain.isAdvancedLicence()) {
            QuestionBlock topBlock = Application.getExamDefinition().getTopBlock();
            for (ChildElement child : topBlock.items.getElements()) {
                final QuestionBlock block = child.questionBlock;
                if (block != null && block.isExamPart() && !block.isMetaQuestions()) {
                    if (ResultCalculator.exceedsMinPassPoints(block)) {
                        return Messages.getDefaultMessage("graphicalgradesperspective.er.more.points.than.reachable");
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("klausgrades.bt.perspective");
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final String getTooltip() {
        return Messages.getDefaultMessage("klausgrades.ti.perspective");
    }

    @Override
    @SuppressWarnings("unchecked")
    public final JComponent createComponent() {
        // Bei Änderungen an der Tabelle auf das eigene Schema wechseln
        gradeTable.addActionListener(new SchemaSelectionListener2(this));

        roundMethodCombo = UiFactory.createComboBox(null);
        // The rounding combo offers every GradingType; it is created before schemaCombo because
        // both get listeners that receive this page.
        roundMethodCombo.setItems(GradingType.getAll());

        schemaCombo = UiFactory.createComboBox(null);
        schemaCombo.setRenderer(new DelegatingListCellRenderer());
        schemaCombo.addActionListener(new ComboSelectionListener3(this));
        roundMethodCombo.addActionListener(new PrintActionListener(this));

        // The schema editing dialog hands its submit to SchemaReloadListener, which also receives
        // this page.
        schemaDialog = new EditGradingSchemasDialog();
        ((AbstractDialog) schemaDialog).submitListener = new SchemaReloadListener(this);

        TooltipButton custom = UiFactory.createButton(Messages.getDefaultMessage("klausgrades.bt.editschemas"));
        custom.addActionListener(new GradeSaveListener(this));

        newButton = UiFactory.createButton(Messages.getDefaultMessage("klausgrading.bt.new"),
                IconLoader.loadIcon("flag_small.png"));
        newButton.addActionListener(new GradeAddModeListener(this));

        deleteButton = UiFactory.createButton(Messages.getDefaultMessage("klausgrading.bt.delete"),
                IconLoader.loadIcon("flag_small.png"));
        deleteButton.addActionListener(new PreviousActionListener(this));

        infoLabel = UiFactory.createEmptyLabel();
        infoLabel.setBorder(new EmptyBorder(10, 20, 10, 20));

        // Combos get a fixed height of 25 so row one stays aligned; widths are capped at 200.
        schemaCombo.setPreferredSize(new Dimension(200, 25));
        schemaCombo.setMaximumSize(new Dimension(200, 25));

        roundMethodCombo.setPreferredSize(new Dimension(roundMethodCombo.getPreferredSize().width, 25));
        roundMethodCombo.setMaximumSize(new Dimension(200, 25));

        // The table's own combo is placed in row two next to the passed-from label; its selected
        // index is what saveGrades turns into the minimum pass points.
        AutoSizeComboBox second = gradeTable.getCombo();
        second.setMaximumSize(new Dimension(200, 25));

        // ----------- ROW ONE
        ScrollableMigPanel p_buttons = new ScrollableMigPanel(
                new LC().insets("6", "20", "6", "20"),
                new AC()
                .align("left").gap().gap().gap().gap()
                .align("right").grow(),
                new AC());

        // Column constraints: the first column aligns left, and the fifth, which receives the
        // edit-schemas button, aligns right and grows, pushing that button to the right edge.
        p_buttons.add(UiFactory.createStyledLabel(Messages.getDefaultMessage("klausgrading.xx.schema"),
                UiConstants.BOLD_LARGE_FONT, UiConstants.DARK_BLUE_COLOR, null));

        p_buttons.add(schemaCombo);

        p_buttons.add(UiFactory.createStyledLabel(Messages.getDefaultMessage("klausgrading.xx.roundmethod"),
                UiConstants.BOLD_LARGE_FONT, UiConstants.DARK_BLUE_COLOR, null));

        p_buttons.add(roundMethodCombo);
        p_buttons.add(custom);

        // Both button rows share the light blue background and a dark blue line above and below.
        p_buttons.setBackground(BACKGROUND_COLOR);
        p_buttons.setBorder(new MatteBorder(1, 0, 1, 0, UiConstants.DARK_BLUE_COLOR));

        // ----------- ROW TWO

        ScrollableMigPanel p_buttons2 = new ScrollableMigPanel(
                new LC().insets("6", "20", "6", "20"));

        p_buttons2.add(newButton);

        p_buttons2.add(deleteButton);

        p_buttons2.add(UiFactory.createStyledLabel(Messages.getDefaultMessage("klausgrading.bt.passedfrom"),
                UiConstants.BOLD_LARGE_FONT, UiConstants.DARK_BLUE_COLOR, null));
        p_buttons2.add(second);

        p_buttons2.setBackground(BACKGROUND_COLOR);
        p_buttons2.setBorder(new MatteBorder(1, 0, 1, 0, UiConstants.DARK_BLUE_COLOR));

        // Tab Component
        JTabbedPane tabbedPane = null;

        // The tabbed pane exists only with the advanced licence; otherwise it stays null and is
        // not added to the page.
        if (KlausMain.isAdvancedLicence()) {
            // The clause panel's widgets are created here and assigned to its fields; each
            // listener receives the panel itself.
            aaClausePanel = new GradingClausePanel(gradeTable);

            dynamicGradePanel = new LabelPair();
            
            examPartsPanel = new ExamPartGradesView();
            passingNoExamPartLabel = new JLabel(Messages.getDefaultMessage(
                    "graphicalgradesperspective.er.exampart.passing.not.wo.exampart"));
            final ScrollableMigPanel examPartPanel = new ScrollableMigPanel(
                    new LC()
                    .insetsAll("0")
                    .fill()
                    .hideMode(3));
            // Both children share one panel with hideMode 3, so reset can show either the
            // exam-part table or the explanatory label without leaving empty space.
            examPartPanel.add(passingNoExamPartLabel, new CC().alignY("center").alignX("center"));
            examPartPanel.add(examPartsPanel, new CC().grow().push());
             
            tabbedPane = new JTabbedPane();
            tabbedPane.add(Messages.getDefaultMessage("graphicalgradesperspective.ti.passing.per.exam.part"), examPartPanel);
            final String aaClauseTitle = Messages.getDefaultMessage("importparticipant.aaclause");

            // ----------- Gleitklausel
            aaClausePanel.activeCheckBox = UiFactory.createSelector(
                    Messages.getDefaultMessage("aagradingclausecomponent.lb.useaac"));
            aaClausePanel.groupSizeLabel = UiFactory.createLabel("0");
            aaClausePanel.averageLabel = UiFactory.createLabel("0 (0%)");
            aaClausePanel.passedLabel = UiFactory.createLabel("0 (0%)");
            aaClausePanel.percentageSpinner = UiFactory.createSpinner(10, 0, 100,
                    new PercentageChangeListener(aaClausePanel));
            aaClausePanel.minPointsSpinner = UiFactory.createSpinner(50, 0, 100,
                    new MinPointsChangeListener(aaClausePanel));
            final ClickAction createGroupAction = new ClickAction();
            createGroupAction.handler = new CreateGroupHandler(aaClausePanel);
            aaClausePanel.createGroupButton = UiFactory.createButton(
                    Messages.getDefaultMessage("aagradingclausecomponent.bt.creategroup"), createGroupAction);
            aaClausePanel.roundingCombo = UiFactory.createComboBox(new RoundingSelectionHandler(aaClausePanel));
            aaClausePanel.roundingCombo.setItems(GradingType.getAll());
            aaClausePanel.nameField = UiFactory.createField(20, 40);
            aaClausePanel.nameField.addKeyListener(new NameKeyListener(aaClausePanel));
            aaClausePanel.nameField.addFocusListener(new NameFocusListener(aaClausePanel));
            aaClausePanel.activeCheckBox.setBackground(AppContext.getTheme().getBackground());
            aaClausePanel.activeCheckBox.addActionListener(new ActivationListener(aaClausePanel));

            // Four columns per row: a right-aligned label, a left-aligned field, then a second
            // label and field pair.
            final ScrollableMigPanel clausePanel = new ScrollableMigPanel(
                    new LC().wrapAfter(4),
                    new AC()
                    .align("right").gap("rel")
                    .align("left").gap("unrel")
                    .align("right").gap("rel")
                    .align("left"));
            // The checkbox spans the first two cells and shares them with the help button added
            // next.
            clausePanel.add(aaClausePanel.activeCheckBox, new CC().spanX(2).split(2).alignX("left"));
            clausePanel.add(UiFactory.createHelpButton(Messages.getDefaultMessage("aagradingclausecomponent.he.ti"),
                    Messages.getDefaultMessage("graphicalgrades.help.aaclause")));
            clausePanel.add(UiFactory.createLabel(Messages.getDefaultMessage("aagradingclausecomponent.lb.nameofaac")));
            clausePanel.add(aaClausePanel.nameField);
            clausePanel.add(UiFactory.createLabel(Messages.getDefaultMessage("aagradingclausecomponent.lb.percentageunder")));
            clausePanel.add(aaClausePanel.percentageSpinner.spinner);
            // skip(1) leaves the third column empty, so the create-group button lands in the
            // fourth.
            clausePanel.add(aaClausePanel.createGroupButton, new CC().skip(1));
            JLabel groupSizeTitle = UiFactory.createLabel(Messages.getDefaultMessage("aagradingclausecomponent.lb.groupsize"));
            groupSizeTitle.setToolTipText(Messages.getDefaultMessage("gradesview.tt.group.size"));
            clausePanel.add(groupSizeTitle);
            clausePanel.add(aaClausePanel.groupSizeLabel);
            clausePanel.add(UiFactory.createLabel(Messages.getDefaultMessage("aagradingclausecomponent.lb.minimumpoints")));
            clausePanel.add(aaClausePanel.minPointsSpinner.spinner);
            clausePanel.add(UiFactory.createLabel(Messages.getDefaultMessage("aagradingclausecomponent.lb.average")));
            clausePanel.add(aaClausePanel.averageLabel);
            clausePanel.add(UiFactory.createLabel(Messages.getDefaultMessage("aagradingclausecomponent.lb.roundingtype")));
            clausePanel.add(aaClausePanel.roundingCombo);
            // skip(2) leaves the first two cells empty, so the passed label and its value take the
            // last two columns.
            clausePanel.add(UiFactory.createLabel(Messages.getDefaultMessage("aagradingclausecomponent.lb.aaclausepassed")),
                    new CC().skip(2));
            clausePanel.add(aaClausePanel.passedLabel);
            tabbedPane.add(aaClauseTitle, clausePanel);

            // ----------- Dynamische Notenstufen
            final ScrollableMigPanel dynamicPanel = new ScrollableMigPanel(
                    new LC()
                    .insetsAll("0")
                    .fill()
                    .hideMode(3));
            dynamicGradePanel.firstLabel = new JLabel(Messages.getDefaultMessage("klaus.dynamicgradelevels.calcinfo.noresult"));
            dynamicPanel.add(dynamicGradePanel.firstLabel, new CC().alignY("center").alignX("center"));
            dynamicGradePanel.secondLabel = new JLabel("");
            dynamicPanel.add(dynamicGradePanel.secondLabel, new CC().alignY("center").alignX("center"));
            // The dynamic grade panel is always built, and reset still updates its labels, but the
            // tab is added only when the dynamicgrade feature switch is on.
            if (FeatureSwitch.isEnabled("dynamicgrade")) {
                tabbedPane.add(Messages.getDefaultMessage("klaus.dynamicgradelevels.title"), dynamicPanel);
            }
        }

        // One component per row with no gaps; the empty label with grow and push takes the
        // leftover height, so the tabs sit at the bottom.
        ScrollableMigPanel main = new ScrollableMigPanel(
                new LC()
                .wrapAfter(1)
                .insetsAll("0")
                .hideMode(3)
                .fill()
                .gridGap("0", "0"));
        main.add(p_buttons, new CC().growX().alignY("top"));
        main.add(infoLabel, new CC().growX());
        main.add(p_buttons2, new CC().growX());
        main.add(gradeTable, new CC().growX().alignY("top"));
        main.add(new JLabel(), new CC().grow().push());
        if (tabbedPane != null) {
            main.add(tabbedPane, new CC().growX());
        }

        main.setOpaque(true);
        main.setBackground(AppContext.getTheme().getBackground());
        
        return main;
    }

    /**
     * Bestimmt das aktive Auswahlschema.
     * 
     * @return Schema
     */
    public static GradingSchema getActiveSchema() {
        // Fallback used when the evaluation stores no schema or the marker that saveGrades writes
        // for the own schema.
        final GradingSchema defaultSchema = Application.getActiveGradingSchema();

        final EvalProperty scheme = EvalProperty.getProperty("activegradingschema", AppContext.getCurrentEvaluation());
        final String value = scheme.getStringValue();

        if (Stuff.isEmpty(value, true) || Messages.equalsCollated(value,
                "no_active_schema_selected")) {
            return defaultSchema;
        }

        // Any other value is a schema written by saveGrades with toCsv; parsing it also sets the
        // application's grading scale to its rounding method.
        final GradingSchema s = new GradingSchema(value);
        Application.setGradingScale(s.roundMethod);

        return s;
    }

    @Override
    public final void reset() {        
        super.reset();

        if (Application.isGradingChangeable()) {
            // Cleared so combo events fired while the list is rebuilt are ignored; restored at the
            // end of this branch.
            ready = false;
            gradesChanged = false;

            GradingSchema activeSchema = getActiveSchema();

            currentSchema = Application.getAbsoluteGradingSchema();

            schemaCombo.removeAllItems();

            List<GradingSchema> schemas = Application.getAllGradingSchemas();

            schemaCombo.addItemsAll(schemas, false);

            // Evtl. aktuelle Noten nicht verwendet, dann setzt kein Item Selektion!
            GradingSchema select = activeSchema;
            // A listed schema equal apart from rounding is preferred so the combo shows the list
            // entry; if none matches, activeSchema itself is selected even though it is not in the
            // list.
            for (GradingSchema s : schemas) {
                if (s.equalsIgnoringRounding(activeSchema)) {
                    select = s;
                    break;
                }
            }

            schemaCombo.setSelectedItem(select);

            // The stored rounding method is kept (resetAllowed false), unless activeSchema is
            // currentSchema, which forces NORMAL.
            updateGradeTable(activeSchema, selectRoundMethod(
                    activeSchema, activeSchema.roundMethod, false));

            if (aaClausePanel != null) {
                final Evaluation evaluation = AppContext.getCurrentEvaluation();
                // Without stored clause properties only the name field gets a default; spinners,
                // checkbox and rounding keep their values. Both update calls below run in either
                // case.
                if (EvalProperty.hasProperty("exam.aaclause.activated", evaluation)) {
                    aaClausePanel.activeCheckBox.setSelected(
                            EvalProperty.getProperty("exam.aaclause.activated", evaluation).getBooleanValue());
                    aaClausePanel.percentageSpinner.setValue(
                            EvalProperty.getProperty("exam.aaclause.percentage", evaluation).getIntValue());
                    aaClausePanel.minPointsSpinner.setValue(
                            EvalProperty.getProperty("exam.aaclause.minpercentage", evaluation).getIntValue());
                    aaClausePanel.roundingCombo.setSelectedItem(GradingType.fromValue(
                            EvalProperty.getProperty("exam.aaclause.roundmethod", evaluation).getIntValue()));
                    String clauseName = EvalProperty.getProperty("exam.aaclause.name", evaluation).getStringValue();
                    aaClausePanel.nameField.setText(clauseName);
                } else {
                    aaClausePanel.nameField.setText("Gleitklausel");
                }
                aaClausePanel.updateValues();
                aaClausePanel.updateEnabledState();
            }

            if (examPartsPanel != null) {
                examPartsPanel.reset();
                // The exam-part table is shown when it has more than one row; otherwise the label
                // explaining that passing per exam part needs exam parts is shown.
                final boolean oneExamPart = examPartsPanel.getRowCount2() > 1;
                examPartsPanel.setVisible(oneExamPart);
                passingNoExamPartLabel.setVisible(!oneExamPart);
            }
            
            if (dynamicGradePanel != null) {
                // Answers decide which label is visible; the second shows three values read from
                // GradeScale, each formatted with two decimals.
                final boolean calc = Application.hasAnyAnswers();
                
                dynamicGradePanel.firstLabel.setVisible(!calc);
                dynamicGradePanel.secondLabel.setVisible(calc);
                
                if (calc) {
                    dynamicGradePanel.secondLabel.setText(String.format(
                            "<html>"
                            + "<p>Die Berechnung der Dynamischen Notenpunktzahl ist aktiv.</p><br><br>"
                            + "<p>Die Mindestpunktzahl (Bestehensgrenze) ist: %.2f</p>"
                            + "<p>Die Gesamtpunktzahl (Maximal erreichbare Punkte) ist: %.2f</p>"
                            + "<p>Die durchschnittliche Punktzahl ist: %.2f<p>",
                            GradeScale.getThreshold(), GradeScale.getReferenceValue(), GradeScale.getElapsedSeconds()));
                }
            }
            
            ready = true;
        }
    }

    /**
     * Set matching rounding method.
     * 
     * @param schema
     *            Notenraster including rounding!
     */
    final GradingType selectRoundMethod(
            final GradingSchema schema, final GradingType round, final boolean resetAllowed) {
        // The own schema always gets NORMAL with the combo disabled; other schemas enable the
        // combo and use their own rounding when resetAllowed, else the given one. The result is
        // also selected in the combo, and callers pass it on to updateGradeTable.
        GradingType m;
        if (schema == currentSchema) {
            roundMethodCombo.setEnabled(false);
            m = GradingType.NORMAL;
        } else {
            roundMethodCombo.setEnabled(true);
            if (resetAllowed) {
                m = schema.roundMethod;
            } else {
                m = round;
            }
        }
        roundMethodCombo.setSelectedItem(m);
        return m;
    }

    final void updateGradeTable(GradingSchema schema, GradingType roundMethod) {
        // Rebuilds the table for a schema: kept labels go to ml2, absolute lower boundaries to mp,
        // dropped keys to ml. Zero total points disables the controls, empties the table and stops
        // here.
        int maxPoints = ResultCalculator.getTotalScoredPoints();

        boolean noPoints = maxPoints == 0;

        schemaCombo.setEnabled(!noPoints);
        roundMethodCombo.setEnabled(!noPoints && schema != currentSchema);
        newButton.setEnabled(!noPoints);
        deleteButton.setEnabled(!noPoints);

        if (noPoints) {
            infoLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "graphicalgradesperspective.info.zero.points")));
            gradeTable.reset();
            return;
        }

        // ml collects keys dropped in the percentage branch, mp the point boundaries in key order,
        // brk keys removed from a flagged schema.
        List<GradeKey> ml = new ArrayList<GradeKey>();
        List<Integer> mp = new ArrayList<Integer>();
        List<GradeKey> keys = schema.keys;
        final List<GradeKey> brk = new ArrayList<GradeKey>();
        int selectedIndex = schema.getSelectedIndex();
        // Flagged schemas hold absolute points. E.g. maxPoints 30 with keys at 10, 20, 20, 40, 50:
        // the second 20 is removed as a duplicate, 40 is the first key above 31 and becomes 31, 50
        // is removed; mp becomes 10, 20, 31.
        if (schema.flagged) {
            boolean overflow = true;
            // Check range
            for (int i = 0; i < keys.size(); i++) {
                GradeKey key = keys.get(i);
                int m = key.getPoints().intValue();

                if (m > maxPoints + 1) {
                    // Ensure that only one is correct for keys that are too high 
                    if (overflow) {
                        overflow = false;
                        key.setPointsAndNotify(maxPoints + 1, false);
                        mp.add(maxPoints + 1);
                    } else {
                        brk.add(key);
                    }
                    // Each clamped or removed key at or before the selection moves the selected
                    // index down by one.
                    if (i <= selectedIndex) {
                        selectedIndex--;
                    }
                } else if (!mp.contains(m)) {
                    mp.add(m);
                } else {
                    brk.add(key);
                    if (i <= selectedIndex) {
                        selectedIndex--;
                    }
                }
            }

            // Keys are removed only after the loop, so the indices used inside it stay valid.
            for (GradeKey key : brk) {
                schema.removeKey(key);
            }

            keys = schema.keys;

            if (selectedIndex > 0 && selectedIndex < keys.size()) {
                GradeKey key = keys.get(selectedIndex);
                // Selection on same key as before?
                schema.selectedKey = key;
            }
            // The index is read back from the schema after the removals.
            selectedIndex = schema.getSelectedIndex();
        } else {
            // Other schemas hold percentages; keys are walked from the highest visible one
            // downwards, and each bound is converted with the rounding method and the exam's
            // points interval.
            int temp = selectedIndex;
            int count = keys.size();
            // Is the last key the hidden 101 key?
            boolean isLastKeyHidden = !keys.isEmpty() && keys.get(count - 1).getPoints().intValue() == 101;
            int max1 = isLastKeyHidden ? count - 2 : count - 1;
            int max2 = maxPoints;
            for (int i = max1; i >= 0; i--) {
                GradeKey key = keys.get(i);
                // lower bound from the previous key
                double intermediate = 0;
                if (i > 0) {
                    intermediate = keys.get(i - 1).getPoints().intValue();
                }
                int relPoints = roundMethod.round(maxPoints * (intermediate / 100d),
                        Application.getExamDefinition().getPointsInterval());
                LOGGER.debug("Key #" + i + ": " + intermediate 
                        + " / " + relPoints);
                // A key is kept only while its lower bound stays below the bound of the key above;
                // otherwise it collapses into ml. E.g. maxPoints 40, keys 50, 75, 101, rounding
                // giving whole values: i=1 yields 20 < 40, so 30 is prepended and max2 becomes 20;
                // i=0 yields 0 < 20, so 20 is prepended; mp is 20, 30.
                if (relPoints < max2) {
                    mp.add(0, Integer.valueOf(
                            roundMethod.round(maxPoints * (key.getPoints().intValue() / 100d),
                                    Application.getExamDefinition().getPointsInterval())));
                    max2 = relPoints;
                } else {
                    if (i <= temp) {
                        selectedIndex--;
                    }
                    ml.add(0, key);
                }
            }

            // For the hidden 101 key the last computed boundary is replaced by maxPoints twice; in
            // the example 20, 30 becomes 20, 40, 40.
            if (isLastKeyHidden) {
                mp.remove(mp.size() - 1);
                mp.add(maxPoints);
                mp.add(maxPoints);
            }
        }

        // drop the upper limit
        mp.remove(mp.size() - 1);
        // ml2 takes the labels of all keys not dropped, and kept keys lose the exceptional mark so
        // they are reported again if dropped later. In the example mp ends as 20, 40: two
        // boundaries for three labels.
        final List<String> ml2 = new ArrayList<String>();
        for (GradeKey key : keys) {
            if (!ml.contains(key)) {
                ml2.add(key.label);
                if (key.exceptional) {
                    key.exceptional = false;
                }
            }
        }

        // Clamp the selection into the label range; an empty label list ends at 0.
        if (selectedIndex >= ml2.size()) {
            selectedIndex = ml2.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        if (LOGGER.isDebugEnabled()) {
            for (int i = 0; i < mp.size(); i++) {
                LOGGER.debug(ml2.get(i) + " -> "
                        + mp.get(i));
            }
        }

        gradeTable.setValues(maxPoints, ml2, mp, selectedIndex, true);

        if (!schema.flagged) {
            infoLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "graphicalgradesperspective.predefinedschematext")));
        } else {
            infoLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "graphicalgradesperspective.absolutevaluestext")));
        }

        // Dropped keys are listed in an HTML dialog under a singular or plural heading; only keys
        // not yet marked exceptional count, so a key that stays dropped is not reported on every
        // rebuild.
        StringBuilder info = new StringBuilder();
        info.append("<ul>");

        int broken = 0;
        for (GradeKey k : ml) {
            // report each dropped key only once
            if (!k.exceptional) {
                info.append(FormatHelper.wrapListItem(k.label));
                k.exceptional = true;
                broken++;
            }
        }

        info.append("</ul>");
        if (broken > 0) {
            if (broken > 1) {
                info.insert(0, Messages.getDefaultMessage(
                        "graphgradespersp.info.droppedkeys.plural"));
            } else {
                info.insert(0, Messages.getDefaultMessage(
                        "graphgradespersp.info.droppedkeys.singular"));
            }
            UiFactory.showHtmlDialog(Messages.getDefaultMessage(
                    "graphgradespersp.info.droppedkeys.title"),
                    FormatHelper.wrapHtml(info.toString()));
        }
    }

    @Override
    public final boolean isEnabled4() {
        // Returns true only when the table commits its pending edit and checkReachablePoints finds
        // no error; that error is shown to the user first.
        if (gradeTable.commitEdit()) {
            final String res;
            if ((res = checkReachablePoints()) != null) {
                UiFactory.showErrorMessage(res);
                return false;
            }
            
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void refresh() {
        // Without points only the clause is saved
        if (Application.isGradingChangeable()
                && ResultCalculator.getTotalScoredPoints() != 0) {
            // gradesChanged stays true from the first modifying save until the next reset, so
            // every later refresh clears the cache too.
            saveGrades();
            if (gradesChanged) {
                ResultCalculator.clearCache();
            }
        } else {
            if (aaClausePanel != null) {
                aaClausePanel.saveClause();
            }
        }
    }

    final void saveGrades() {
        // Pending table modes are cancelled first so names and values are read from a settled
        // table; null lists mean nothing is saved.
        gradeTable.cancelModes();

        List<String> values = gradeTable.getNames();

        List<Integer> limits = gradeTable.getValues();

        if (values == null || limits == null) {
            return;
        }

        QuestionCatalog2 exam = Application.getExamDefinition();
        
        // points gets one more entry than limits, an upper bound of total+1. E.g. limits 20, 40
        // with 60 total points give 20, 40, 61; each grade then stores its boundary minus one: 19,
        // 39, 60.
        List<Integer> points = new ArrayList<Integer>(limits);
        // upper limit above the maximum points
        points.add(ResultCalculator.getTotalScoredPoints() + 1);
        List<GradeKey> oldGrades = new ArrayList<GradeKey>();
        // Existing grade entries are collected in exam order; a count differing from the label
        // count already marks a change.
        for (int i = 0, n = exam.blocks.size(); i < n; i++) {
            oldGrades.add(exam.getEntry(i));
        }
        
        boolean modified = oldGrades.size() != values.size();
        
        // add missing entries when the amount of grade keys has grown
        while (oldGrades.size() < values.size()) {
            // New entries start with 0 points and an empty label and are filled in by the loop
            // below.
            oldGrades.add(exam.addEntry(0, ""));
        }
        
        // remove surplus entries when the amount of grade keys has been reduced
        while (oldGrades.size() > values.size()) {
            GradeKey lastEntry = oldGrades.remove(0);
            exam.removeEntry(lastEntry);
        }

        // Labels are compared with collation and points by value; only a difference marks the
        // definition modified.
        for (int i = 0; i < oldGrades.size(); i++) {
            GradeKey grade = oldGrades.get(i);
            // Look at each one, to see if something was changed
            if (!Messages.equalsCollated(grade.label, values.get(i))) {
                grade.setLabel(values.get(i));
                modified = true;
            }
            Integer grz = Integer.valueOf(points.get(i) - 1);
            if (!grade.getPoints().equals(grz)) {
                grade.setPoints(grz);
                modified = true;
            }
        }
        
        if (modified) {
            gradesChanged = true;
            // On change the definition is saved and the document marked modified; gradesChanged
            // lets refresh clear the result cache.
            exam.clearBlocks();
            exam.save();
            Main.markDocumentModified();
        }

        int selected = gradeTable.getCombo().getSelectedIndex();

        int old = getMinPassPoints();
        // The minimum pass points are the boundary below the selected grade, 0 for the first; with
        // points 20, 40, 61 and selection 2 it is 40.
        int newMin = selected <= 0 ? 0 : points.get(selected - 1).intValue();

        // Save as property
        if (old == Integer.MAX_VALUE || old != newMin) {
            // Written when absent (getMinPassPoints then gives Integer.MAX_VALUE) or when it
            // differs.
            EvalProperty.setProperty("minpasspoints", AppContext.getCurrentEvaluation(),
                    String.valueOf(newMin));
            Main.markDocumentModified();
        }

        GradingSchema ex = (GradingSchema) schemaCombo.getSelectedItem();

        // Only the own schema takes over the table's names and boundaries; predefined schemas stay
        // unchanged.
        if (ex == currentSchema) {
            ex.setKeys(new ArrayList<String>(gradeTable.getNames()), points, selected);
        }

        if (aaClausePanel != null) {
            aaClausePanel.saveClause();
        }

        Application.setActiveGradingSchema(ex);

        Application.saveCustomGradingSchemas();

        EvalProperty pr = EvalProperty.getProperty("activegradingschema", AppContext.getCurrentEvaluation());
        String str = pr.getStringValue();
        String path;
        // Predefined schemas are stored as CSV including the current grading scale; the own schema
        // is stored as the marker that getActiveSchema maps back to the application's active
        // schema. The property is saved only when the text differs.
        if (!ex.flagged) {
            path = ex.toCsv(Application.getGradingScale());
            LOGGER.debug("Setting: " + path);
        } else {
            path = "no_active_schema_selected";
        }
        if (!Messages.equalsLocalized(path, str)) {
            pr.setValue(path);
            pr.save();
            Main.markDocumentModified();
        }
    }

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofImage("klaus_2-icon-notenstufen-klein.png");
    }

    /** 
     * Diese Methode ist dafür da, die in den Ermittlungsdaten gespeicherte 
     * Bestehensgrenze zu erhalten.
     * 
     * @return
     *      Bestehensgrenze.
     */
    public static int getMinPassPoints() {
        // Absent property yields Integer.MAX_VALUE; a stored value that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        EvalProperty prop = EvalProperty.findProperty(
                "minpasspoints", AppContext.getCurrentEvaluation());
        
        if (prop != null) {
            return Integer.valueOf(prop.getStringValue()).intValue();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Lädt die Schemaliste neu und behält die Auswahl, sofern noch vorhanden.
     */
    @SuppressWarnings("unchecked")
    void reloadSchemas() {
        // ready is cleared so combo events during the rebuild are ignored, as in reset.
        ready = false;
        GradingSchema selectedItem = (GradingSchema) schemaCombo.getSelectedItem();
        schemaCombo.removeAllItems();
        List<GradingSchema> schemas = Application.getAllGradingSchemas();
        schemaCombo.addItemsAll(schemas, false);
        if (!schemas.contains(selectedItem)) {
            selectedItem = Application.getDefaultGradingSchema();
        }
        schemaCombo.setSelectedItem(selectedItem);
        // The rounding combo's current value is kept (resetAllowed false) unless the selected
        // schema is currentSchema, which forces NORMAL.
        updateGradeTable(selectedItem, selectRoundMethod(selectedItem,
                (GradingType) roundMethodCombo.getSelectedItem(), false));
        ready = true;
    }
}
