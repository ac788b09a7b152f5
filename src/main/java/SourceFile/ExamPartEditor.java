/*
 * Edits an exam part: its heading, intro and outro texts, a meta-question flag, a minimum-points
 * value, and the single- and multiple-choice scoring rules. setItem loads these values from the
 * block and decides whether the meta toggle may be used; getHeading validates the input;
 * saveToItem writes it back and calls applyChanges. When the part is a meta question, the points
 * field and both scoring choosers are disabled, most validation is skipped, and saving clears the
 * points and scoring overrides. MetaQuestionToggleListener and ScoringHelpClickListener read the
 * package-visible fields directly, so createLabels must have run before either listener fires.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

import net.miginfocom.layout.CC;

public final class ExamPartEditor extends AbstractHeadingEditor {
    /**
     * Package-visible so that MetaQuestionToggleListener and ScoringHelpClickListener can read and
     * toggle them.
     */
    DefaultValueComboBox singleScoringChooser, multiScoringChooser;
    TooltipButton multiScoringHelp, singleScoringHelp;
    PointsField minimumPointsField;
    BoundCheckBox metaToggle;

    public ExamPartEditor(boolean base1, boolean base2, boolean base3, boolean base4) { super(base1, base2, base3, base4); }

    @Override
    protected final ImageIcon getIcon() { return BlockType.EXAMPART.icon; }
    @Override
    public final String getTypeName() { return BlockType.EXAMPART.label; }

    @Override
    public final void createLabels() {
        super.createLabels();

        minimumPointsField = new PointsField(true, 20, parent);

        singleScoringChooser = UiFactory.createListComboBox(ScoringRecord.getSingleChoiceRules(), parent);
        multiScoringChooser = UiFactory.createListComboBox(ScoringRecord.getMultipleChoiceRules(), parent);

        multiScoringHelp = UiFactory.createIconButton(IconLoader.loadIcon("tb_scoring_klaus.png"), new Dimension(24, 24), Messages.getDefaultMessage("klauscatalogeditor.edit.scoring"));
        singleScoringHelp = UiFactory.createIconButton(IconLoader.loadIcon("tb_scoring_klaus.png"), new Dimension(24, 24), Messages.getDefaultMessage("klauscatalogeditor.edit.scoring"));
        // Both help buttons share one listener, which tells them apart by the event source.
        final ScoringHelpClickListener scl = new ScoringHelpClickListener(this);
        singleScoringHelp.addMouseListener(scl);
        multiScoringHelp.addMouseListener(scl);

        metaToggle = UiFactory.createSelector(this);
        metaToggle.addActionListener(new MetaQuestionToggleListener(this));
    }

    @Override
    public final String getHeading() {
        String error;
        final boolean selected = metaToggle.isSelected();

        // Checked only when the toggle is on and the part belongs to a catalog. Any other ExamPart
        // in that catalog with metaQuestion set causes a rejection; the edited part itself is
        // skipped.
        if (selected && item != null && ((ExamPart) item).getCatalog() != null) {
            // do not allow more than one meta question

            for (Object o : ((ExamPart) item).getCatalog().elements) {
                final Block b = (Block) o;

                final ExamPart mqb = b.asExamPart();
                if (mqb != null && mqb != item && mqb.metaQuestion)
                    return Messages.getDefaultMessage("exampartquestionblockeditor.only.one.meta.part");
            }
        }

        // A meta part skips both the base heading check and the points check.
        if (selected)
            return null;

        // base

        if ((error = super.getHeading()) != null)
            return error;

        // number limit must be of appropriate format

        final Double minPoints = minimumPointsField.fire();
        if (minPoints == null) // empty is fine
            return null;
        if (minPoints.isNaN())
            return Messages.getDefaultMessage("exampartquestionblockeditor.minimum.points.invalid");

        return null;
    }

    @Override
    public final void save() {
        super.save();

        minimumPointsField.reset();
    }

    @Override
    protected final void addFields(final ScrollableMigPanel into) {
        super.addFields(into);

        into.add(UiFactory.createCaption(Messages.getDefaultMessage("klausqbeditor.la.intro")), new CC().alignY("top"));
        introEditor.addTo(into);

        into.add(UiFactory.createCaption(Messages.getDefaultMessage("klausqbeditor.la.outro")), new CC().alignY("top"));
        outroEditor.addTo(into);

        // The meta, points and scoring controls are added only outside create mode, and the meta
        // section also needs its feature flag.
        if (!createMode) {
            if (Initializer.isFeatureEnabled(Feature.KLAUS_META_QUESTIONS)) {
                UiFactory.addSection(into, Messages.getDefaultMessage("exampartquestionblockeditor.la.meta"));

                into.add(metaToggle, new CC().split(2));
                into.add(UiFactory.createNamedButton(Messages.getDefaultMessage("exampartquestionblockeditor.la.meta"), Messages.getDefaultMessage("exampartquestionblockeditor.he.meta")), new CC().tag("right"));
            }

            UiFactory.addSection(into, Messages.getDefaultMessage("exampartquestionblockeditor.la.minimum.points"));

            into.add(minimumPointsField, new CC().growX().split(2));
            into.add(UiFactory.createNamedButton(Messages.getDefaultMessage("exampartquestionblockeditor.la.minimum.points"), Messages.getDefaultMessage("exampartquestionblockeditor.he.minimum.points")));

            UiFactory.addSection(into, Messages.getDefaultMessage("klausoptionsdialog.bt.scoring.scheme.single"));
            into.add(singleScoringChooser, new CC().split(3).growX().minWidth("10"));
            into.add(singleScoringHelp);
            into.add(UiFactory.createTextButton("klausoptionsdialog.title.help.scoring.scheme.single", false));

            addWrappedText(into, Messages.getDefaultMessage("klausoptionsdialog.bt.scoring.scheme.multi"));
            into.add(multiScoringChooser, new CC().split(3).growX().minWidth("10"));
            into.add(multiScoringHelp);
            into.add(UiFactory.createTextButton("klausoptionsdialog.title.help.scoring.scheme.multi", true));
        }
    }

    @Override
    public final void saveToItem(Block block) {
        final ExamPart question = (ExamPart) block;

        // The heading is stored twice: as the heading text and as the heading for the part's own
        // language.
        question.setHeadingText(this.headingEditor.getText(), true);
        question.setHeading(question.language, this.headingEditor.getText());
        question.setIntroText(this.introEditor.getText());
        question.setOutroText(this.outroEditor.getText());

        final boolean metaState = this.metaToggle.isSelected();
        question.setMetaQuestion(metaState, true);

        // A meta part carries no scoring overrides and no minimum points.
        if (metaState) {
            question.setEndLabelOverride(null);
            question.setLabelOverride(null);
            question.setNumber((Integer) null, true);
        } else {
            question.setEndLabelOverride((ScoringRecord) this.singleScoringChooser.getRealSelection());
            question.setLabelOverride((ScoringRecord) this.multiScoringChooser.getRealSelection());

            // Points are stored as rounded hundredths, e.g. 0.125 gives Math.round(12.5) = 13, and
            // 2.5 gives 250. An empty field stores null.
            final Integer txt2number;
            final Double minPoints = this.minimumPointsField.fire();
            if (minPoints == null)
                txt2number = null;
            else
                txt2number = (int) Math.round(100. * minPoints);

            question.setNumber(txt2number, true);
        }

        final AbstractQuestionBlock pElder = question.parent;
        applyChanges(question, pElder, false);
    }

    @Override
    public final void setItem(Block block) {
        final ExamPart question = (ExamPart) block;
        super.setItem(question);
        this.disable();

        this.headingEditor.setText(question.getHeadingText());
        this.introEditor.setText(question.introText);
        this.outroEditor.setText(question.outroText);

        // Each chooser receives the full rule list, the catalog's footer or header, and the part's
        // own override.
        this.singleScoringChooser.setItemsWithDefault(ScoringRecord.getSingleChoiceRules(), question.getCatalog().footer, question.endLabelOverride);
        this.multiScoringChooser.setItemsWithDefault(ScoringRecord.getMultipleChoiceRules(), question.getCatalog().header, question.labelOverride);

        // The reverse of saveToItem: a stored 250 becomes 250 / 100. = 2.5 before formatting, and
        // a null number leaves the field empty.
        this.minimumPointsField.setText(question.number == null ? "" : Stuff.formatNumber(question.number / 100.));

        final boolean metaFall = question.metaQuestion;

        this.metaToggle.setSelected(metaFall);
        // A part that is already meta may always be toggled. Otherwise the toggle is enabled only
        // when fewer than 5 meta questions are counted and every element is a multiple-choice or
        // answer-range block. The tooltip gives the reason when it is disabled.
        boolean gate = true;
        String rationale = null;
        if (!metaFall) {
            if (question.countMetaQuestions() < 5) {
                for (Object o : question.elements) {
                    final Block b = (Block) o;

                    if (!b.isMultipleChoice() && !b.isAnswerRange()) {
                        gate = false;
                        rationale = Messages.getDefaultMessage("exampartquestionblockeditor.tt.only.meta");
                        break;
                    }
                }
            } else {
                gate = false;
                rationale = Messages.getDefaultMessage("exampartquestionblockeditor.tt.max.5.metaquestions");
            }
        }
        this.metaToggle.setToolTipText(rationale);
        this.metaToggle.setEnabled(gate);

        // Matches what MetaQuestionToggleListener does when the toggle changes.
        this.minimumPointsField.setEnabled(!metaFall);
        this.singleScoringChooser.setEnabled(!metaFall);
        this.multiScoringChooser.setEnabled(!metaFall);

        KlausurView.applyFilterText(this.introEditor.getText());
        KlausurView.checkFilterText("");

        this.enable();
    }

    @Override
    public final Block getItem() {

        // The new part gets only the heading, intro and outro; the meta flag, points and scoring
        // are not carried over.
        final ExamPart part = new ExamPart(this.headingEditor.getText());
        part.setIntroText(this.introEditor.getText());
        part.setOutroText(this.outroEditor.getText());
        return part;
    }
}
