/*
 * Edits the exam-wide settings kept on a QuestionCatalog: alignment, points interval, scoring
 * schemes and mark shapes for single and multiple choice, neutral answers and always-first, plus
 * an instruction text stored in the app context. createLabels builds the controls and attaches one
 * ScoringButtonListener to both scheme edit buttons, and addFields lays them out. loadCatalog
 * fills the controls from a catalog and applyTo writes them back. disable() and enable() also
 * switch intervalChecker.suppressEvents, so interval selections made while loading are not
 * checked.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.zensus.gui.KlausMain;

import java.awt.Dimension;
import java.util.List;

import net.miginfocom.layout.CC;

import org.jetbrains.annotations.NotNull;

public final class ScoringSchemeEditor extends CatalogEditorPanel2 {

    /**
     * Disabled by loadCatalog when neutral answers are allowed and a multiple choice question
     * already scores an answer as neutral.
     */
    private BoundCheckBox neutralBox;
    private DefaultValueComboBox alignmentBox;
    private TextField2 headingField;
    private AutoSizeComboBox intervalBox;
    /**
     * Item listener on intervalBox; loadCatalog points its view at the loaded catalog.
     */
    private PointsIntervalChecker intervalChecker;
    /**
     * The scheme boxes and edit buttons are package-private because ScoringButtonListener reads
     * them to find which scheme a click refers to.
     */
    DefaultValueComboBox singleSchemeBox;
    private AutoSizeComboBox singleTypeBox;
    private AutoSizeComboBox multiTypeBox;
    TooltipButton multiEditButton;
    TooltipButton singleEditButton;
    private BoundCheckBox alwaysFirstBox;
    DefaultValueComboBox multiSchemeBox;

    public ScoringSchemeEditor(boolean showNameAddTupels, boolean createMode, boolean inPanel) {
        super(showNameAddTupels, false, false, false);
    }

    @Override
    protected void addFields(ScrollableMigPanel panel) {
        super.addFields(panel);
        addWrappedText(panel, Messages.getDefaultMessage("klauscatalogeditor.ch.choosealignment"));
        panel.add(alignmentBox, new CC().alignY("center").growX());
        addWrappedText(panel, Messages.getDefaultMessage("klauscatalogeditor.pointsinterval"));
        panel.add(intervalBox, new CC().alignY("center").growX());

        LocalizedTextSetting setting = PaperSurveySettings.paperFreeTextMarksInstruction;
        addWrappedText(panel, setting.label);
        panel.add(headingField, new CC().alignY("center").growX().split(2));
        setting = PaperSurveySettings.paperFreeTextMarksInstruction;
        panel.add(UiFactory.createDescriptionLabel(setting.label, PaperSurveySettings.paperFreeTextMarksInstruction.getDescription()));

        addWrappedText(panel, Messages.getDefaultMessage("klausoptionsdialog.bt.scoring.scheme.single"));
        // split(3) puts the scheme box, its edit button and the help button in one row, and
        // minWidth lets the box shrink.
        panel.add(singleSchemeBox, new CC().split(3).growX().minWidth("10"));
        panel.add(singleEditButton);
        panel.add(UiFactory.createTextButton("klausoptionsdialog.title.help.scoring.scheme.single", false));

        addWrappedText(panel, Messages.getDefaultMessage("klauscatalogeditor.la.fieldtype.singlesel"));
        panel.add(singleTypeBox, new CC().growX());

        addWrappedText(panel, Messages.getDefaultMessage("klausoptionsdialog.bt.scoring.scheme.multi"));
        panel.add(multiSchemeBox, new CC().split(3).growX().minWidth("10"));
        panel.add(multiEditButton);
        panel.add(UiFactory.createTextButton("klausoptionsdialog.title.help.scoring.scheme.multi", true));
        addWrappedText(panel, Messages.getDefaultMessage("klauscatalogeditor.la.fieldtype.multisel"));
        panel.add(multiTypeBox, new CC().growX());

        // Neutral answers and always-first are shown only with the advanced licence, though
        // loadCatalog and applyTo use both boxes in every case.
        if (KlausMain.isAdvancedLicence()) {
            String text = Messages.getDefaultMessage("klauscatalogeditor.neutralanswers.allowed");
            addWrappedText(panel, text);
            panel.add(neutralBox, new CC().split(2));
            panel.add(UiFactory.createDescriptionLabel(text, Messages.getDefaultMessage("klauscatalogeditor.neutralanswers.he.text")));

            text = Messages.getDefaultMessage("klauscatalogeditor.la.always.show.first.exampart");
            addWrappedText(panel, text);
            panel.add(alwaysFirstBox, new CC().split(2));
            panel.add(UiFactory.createDescriptionLabel(Messages.getDefaultMessage("klauscatalogeditor.help.ti.always.show.first.exampart"),
                    Messages.getDefaultMessage("klauscatalogeditor.help.always.show.first.exampart")));
        }
        addHintRow(panel);
    }

    @Override
    protected boolean showFillButton() {
        return true;
    }

    @Override
    protected boolean usesCustomPanel() {
        return true;
    }

    /**
     * The catalog name field is shown only with the advanced licence.
     */
    @Override
    protected boolean showNameField() {
        return KlausMain.isAdvancedLicence();
    }

    @Override
    public void loadCatalog(QuestionCatalog quest) {
        super.loadCatalog(quest);
        disable();
        // The always-first flag is stored in the catalog's hidden field.
        alwaysFirstBox.setSelected(quest.hidden);
        // Read from the same app context setting that applyTo writes.
        headingField.setText(AppContext.getInstance().getSetting(QuestionnaireKind2.NORMAL).getInstructions(Language.getDefaultLanguage()));
        alignmentBox.setDefaultValue(null, quest.getPageFormat());

        // Both item lists are replaced on every load, so each catalog sees the current scheme
        // rules rather than those fetched in createLabels.
        singleSchemeBox.removeAllItems();
        singleSchemeBox.items = ScoringRecord.getSingleChoiceRules();
        multiSchemeBox.removeAllItems();
        multiSchemeBox.items = ScoringRecord.getMultipleChoiceRules();

        // footer holds the single choice scheme; without one, the all-correct rule is loaded from
        // the database as the default.
        ScoringRecord sr = quest.footer;
        if (sr == null) {
            sr = ScoringRecord.loadFromDB(ScoringType2.SCORING_SC_ALL_CORRECT.value);
        }
        singleSchemeBox.setDefaultValue(null, sr);
        // The tooltip repeats the selected scheme's name, which requires a non-null selection.
        singleSchemeBox.setToolTipText(((ScoringRecord) singleSchemeBox.getRealSelection()).getName());
        // header holds the multiple choice scheme and defaults to the all-or-nothing rule.
        sr = quest.header;
        if (sr == null) {
            sr = ScoringRecord.loadFromDB(ScoringType2.SCORING_MC_ALL_OR_NOTHING.value);
        }
        multiSchemeBox.setDefaultValue(null, sr);
        multiSchemeBox.setToolTipText(((ScoringRecord) multiSchemeBox.getRealSelection()).getName());

        // The neutral-answer flag is kept in neutralAnswersAllowed. Tooltip and enabled state are reset on
        // every load, so a lock from a previously loaded catalog does not carry over.
        neutralBox.setSelected(quest.neutralAnswersAllowed);
        neutralBox.setToolTipText(null);
        neutralBox.setEnabled(true);
        // Checked only while neutral answers are on. The first multiple choice question with a
        // NEUTRAL score locks the box, so the flag cannot be switched off while such a question
        // exists.
        if (neutralBox.isSelected()) {
            for (Question2 qb : (List<Question2>) quest.getQuestions()) {
                MultipleChoiceQuestion mc;
                if ((mc = qb.asMultipleChoice()) != null) {
                    if (mc.scores.values().contains(TriState.NEUTRAL.value)) {
                        neutralBox.setToolTipText(Messages.getDefaultMessage("klauscatalogeditor.er.neutralanswers.exists"));
                        neutralBox.setEnabled(false);
                        break;
                    }
                }
            }

        }

        // The checker's view is set before the selection so that it refers to this catalog;
        // because disable() set suppressEvents, selecting the interval does not trigger it.
        intervalChecker.view = quest;
        intervalBox.setSelectedItem(quest.parentFolder);
        ExamPerspective.notifyListeners(quest.parentFolder, true);
        // A missing shape defaults to CIRCLE for single choice and to RECTANGLE for multiple
        // choice.
        OType ot = quest.pdfType;
        if (ot == null) {
            ot = OType.CIRCLE;
        }
        singleTypeBox.setSelectedItem(ot);

        ot = quest.pdfSubType;
        if (ot == null) {
            ot = OType.RECTANGLE;
        }
        multiTypeBox.setSelectedItem(ot);
        enable();
    }

    /**
     * Empty names are accepted. When BarcodeDecoder.decodeValue returns a message, a freshly
     * generated value is written to the item and the name field, and that message is returned with
     * a note that a new value was set.
     */
    @Override
    protected String checkName(String text) {
        if (Stuff.isEmpty(text)) {
            return null;
        }
        String er;
        if ((er = BarcodeDecoder.decodeValue(text)) != null) {
            String newValue = BarcodeDecoder.generateValue();
            ((AbstractQuestionBlock) item).setHeadingText(newValue, true);
            nameField.setText(newValue);
            return er + "\nEin neuer, g\u00fcltiger Wert wurde gesetzt: " + newValue;
        }
        return null;
    }

    /**
     * Uses the same field mapping as loadCatalog: multiple choice goes to header, single choice to
     * footer, neutral to neutralAnswersAllowed and always-first to hidden. The heading text is stored in the
     * app context for NORMAL mode and the default language, not in the catalog.
     */
    @Override
    public void applyTo(QuestionCatalog quest) {
        AppContext.getInstance().getSetting(QuestionnaireKind2.NORMAL).setInstructions(Language.getDefaultLanguage(), headingField.getText());
        quest.setPageFormat((TextAlignment) alignmentBox.getRealSelection());
        quest.header = (ScoringRecord) multiSchemeBox.getRealSelection();
        quest.footer = (ScoringRecord) singleSchemeBox.getRealSelection();
        // The tooltips are refreshed to the names of the schemes just stored.
        singleSchemeBox.setToolTipText(((ScoringRecord) singleSchemeBox.getRealSelection()).getName());
        multiSchemeBox.setToolTipText(((ScoringRecord) multiSchemeBox.getRealSelection()).getName());

        quest.setNeutralAnswersAllowed(neutralBox.isSelected());
        quest.setParentFolder((PointsInterval) intervalBox.getSelectedItem(), true);
        quest.setPdfType((OType) singleTypeBox.getSelectedItem());
        quest.setPdfSubType((OType) multiTypeBox.getSelectedItem());
        quest.setHidden(alwaysFirstBox.isSelected(), true);
        // The base class applies its own fields after the settings above.
        super.applyTo(quest);
    }

    /**
     * Both methods report true in every state; locking is handled by updateEnabled instead.
     */
    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isModified() {
        return true;
    }

    @Override
    public String getTypeName() {
        return Messages.getDefaultMessage("catalogeditor.klaustype");
    }

    @Override
    public void createLabels() {
        super.createLabels();
        alwaysFirstBox = UiFactory.createSelector(parent);
        headingField = UiFactory.createWideField(200, this.parent);

        alignmentBox = UiFactory.createEnumComboBox(parent);
        // Initial item lists; loadCatalog replaces them on each load.
        singleSchemeBox = UiFactory.createListComboBox(ScoringRecord.getSingleChoiceRules(), parent);
        singleSchemeBox.resizeEnabled = true;
        multiSchemeBox = UiFactory.createListComboBox(ScoringRecord.getMultipleChoiceRules(), parent);
        multiSchemeBox.resizeEnabled = true;
        singleTypeBox = UiFactory.createComboBox(parent);
        singleTypeBox.setTextFormatter(PdfUtils.defaultHelper);
        // Only circle and rectangle are offered as mark shapes.
        singleTypeBox.addItem(OType.CIRCLE);
        singleTypeBox.addItem(OType.RECTANGLE);
        multiTypeBox = UiFactory.createComboBox(parent);
        multiTypeBox.setTextFormatter(PdfUtils.defaultHelper);
        multiTypeBox.addItem(OType.CIRCLE);
        multiTypeBox.addItem(OType.RECTANGLE);
        neutralBox = UiFactory.createSelector(parent);

        intervalBox = UiFactory.createModeComboBox(parent);
        intervalChecker = new PointsIntervalChecker();
        intervalBox.addItemListener(intervalChecker);

        multiEditButton = UiFactory.createIconButton(IconLoader.load("tb_scoring_klaus.png"), new Dimension(24, 24), Messages.getDefaultMessage("klauscatalogeditor.edit.scoring"));

        singleEditButton = UiFactory.createIconButton(IconLoader.load("tb_scoring_klaus.png"), new Dimension(24, 24), Messages.getDefaultMessage("klauscatalogeditor.edit.scoring"));

        // One handler serves both buttons and tells them apart by the event source.
        ScoringButtonListener handler = new ScoringButtonListener(this);
        singleEditButton.addMouseListener(handler);
        multiEditButton.addMouseListener(handler);
    }

    @NotNull
    @Override
    protected TextField2 createTitleField() {
        return UiFactory.createUndoableField(parent);
    }

    /**
     * Always passes true to the base class, whatever the argument, so only updateEnabled's printed
     * check restricts editing.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(true);
        updateEnabled();
    }

    @Override
    public void setModified(boolean tru) {
        super.setModified(tru);
        updateEnabled();
    }

    /**
     * Locks alignment, both shape boxes, heading, name and fill button once the exam definition is
     * printed; the scheme boxes, interval, neutral and always-first boxes are not touched here.
     */
    private void updateEnabled() {
        boolean enabled = !Application.getExamDefinition().isPrinted();
        alignmentBox.setEnabled(enabled);
        singleTypeBox.setEnabled(enabled);
        multiTypeBox.setEnabled(enabled);
        headingField.setEditable(enabled);
        nameField.setEditable(enabled);
        fillButton.setEnabled(enabled);
    }

    /**
     * Also silences intervalChecker, so interval changes made between disable() and enable() are
     * ignored.
     */
    @Override
    public void disable() {
        super.disable();
        intervalChecker.suppressEvents = true;
    }

    @Override
    public void enable() {
        super.enable();
        intervalChecker.suppressEvents = false;
    }

    /**
     * saveToItem applies the editor to the catalog, and setItem below loads the catalog into the
     * editor.
     */
    @Override
    public void saveToItem(Block element) {
        applyTo((QuestionCatalog) element);
    }

    @Override
    public void setItem(Block element) {
        loadCatalog((QuestionCatalog) element);
    }

}
