/*
 * Editor for a scaled question with a choosable answer range, an optional slider flag and a button
 * for defining new ranges. createLabels builds the widgets and wires NewAnswerRangeAction and
 * AnswerRangeDialogListener, which read and write the package-visible answerRangeBox,
 * rangeIdLabel, rangeDialog and owner. bindModel supplies the catalog the dialog uses when no item
 * is loaded. loadQuestion and saveQuestion move the range between form and question, and also the
 * inverted flag when the SLIDER feature is on. getItem builds a fresh question from the form.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ScaledAnswerRangeEditor extends TextQuestionEditorBase {

	private static final Logger logger = Logger
			.getLogger(ScaledAnswerRangeEditor.class);

	ItemComboBox answerRangeBox;

	@NonNls
	JLabel rangeIdLabel;

	/**
	 * Single dialog per editor; its submit listener adds the new range to the boxes and selects it
	 * here.
	 */
	NewRangeDialog rangeDialog;

	/**
	 * Catalog set by bindModel; NewAnswerRangeAction hands it to the dialog when no item is
	 * loaded.
	 */
	QuestionCatalog owner;
	private TooltipButton newRangeButton;
	private BoundCheckBox sliderCheckBox;

	public ScaledAnswerRangeEditor(final boolean createMode,
	                               final boolean vignetteMode,
	                               final boolean realQuestion,
	                               final boolean exportEnabled
	) {
		super(createMode,
		      vignetteMode,
		      realQuestion,
		      exportEnabled);
	}

	@Override
	protected void addFields(final ScrollableMigPanel panel) {
		super.addFields(panel);

		// With lazy set, none of the range widgets are added to the panel.
		if (!lazy) {
			// ja nein
			if (Initializer.isFeatureEnabled(Feature.SLIDER)) {
				UiFactory.addSection(panel, Messages.getDefaultMessage("scaledquestioneditor.useslider", new Object[0]));
				panel.add(sliderCheckBox, MIN_WIDTH);
			}
			// antwortbereich
			UiFactory.addSection(panel, Messages.getDefaultMessage("scaledquestioneditor.answerrange", new Object[0]));
			panel.add(answerRangeBox, GROW_X);

			// DB ids of the range are shown only when AppContext.isExpertMode() is set.
			if (AppContext.isExpertMode()) {
				UiFactory.addSection(panel, "Range-DB-Id:");
				panel.add(rangeIdLabel, GROW_X);
			}
			// skip(1) places the button in the field column, below the preceding rows.
			panel.add(newRangeButton, new CC().growX().skip(1));
		}
	}

	@Override
	public void createLabels() {
		super.createLabels();
		answerRangeBox = ItemComboBox.create(parent);
		answerRangeBox.putClientProperty("JComboBox.isSquare", Boolean.TRUE);

		newRangeButton = new TooltipButton(Messages
				.getDefaultMessage("scaledquestioneditor.bt.newanswerrange",
				                   new Object[0]));

		rangeDialog = new NewRangeDialog();
		rangeDialog.submitListener = new AnswerRangeDialogListener(this);

		newRangeButton.addActionListener(new NewAnswerRangeAction(this));

		sliderCheckBox = new BoundCheckBox(parent);
		sliderCheckBox.setSelected(false);

		rangeIdLabel = UiFactory.createPlainLabel("");
	}

	protected final ImageIcon getIcon() {
		return BlockType.SCALED.icon;
	}

	public final String getTypeName() {
		return BlockType.SCALED.label;
	}

	/**
	 * Builds a new ScaledQuestion2 from the form; the range is whatever the box has selected and
	 * may be null.
	 */
	public ScaledQuestion2 createQuestion() {
		if (logger.isDebugEnabled()) {
			logger.debug("answerRange: "
					+ answerRangeBox.getSelectedItem());
		}
		AnswerRange range = (AnswerRange) answerRangeBox.getSelectedItem();
		return new ScaledQuestion2(null, null, language, getEditorText(),
				range, sliderCheckBox.isSelected(), mandatoryBox.isSelected(),
				tutorialBox.isSelected(), null, null);
	}

	public final void refresh3() {
		super.refresh3();
		disable();
		logger.debug("Clearing fields");
		// Only the id label and slider box are reset here; this method does not touch the range
		// selection.
		rangeIdLabel.setText(null);

		sliderCheckBox.setSelected(false);

		enable();
	}

	public void loadQuestion(final ScaledQuestion2 item) {
		super.loadQuestion(item);

		disable();

		if (Initializer.isFeatureEnabled(Feature.SLIDER)) {
			// ja nein
			sliderCheckBox.setSelected(item.inverted);
		}
		AnswerRange range = item.range;
		answerRangeBox.selectItem(range);

		// With no range, the id label keeps its previous text; a range 12 with secondary 13 is
		// shown as "12 / 13".
		if (range != null) {
			String rangeId = String.valueOf(range.getDbId());
			if (range.hasSecondary()) {
				rangeId = rangeId + " / " + range.secondary.getDbId();
			}
			rangeIdLabel.setText(rangeId);
		}

		enable();
	}

	public void saveQuestion(final ScaledQuestion2 item) {
		super.saveToQuestion(item);

		final AnswerRange range = (AnswerRange) answerRangeBox
				.getSelectedItem();
		// A null selection keeps the question's existing range.
		if (range != null) {
			item.setRange(range);
		}

		// Without the SLIDER feature, the stored inverted flag stays as it was.
		if (Initializer.isFeatureEnabled(Feature.SLIDER)) {
			item.setInverted(sliderCheckBox.isSelected());
		}

		applyChanges(item, item.parent, false);
	}

	public final String getHeading() {
		if (super.getHeading() != null) {
			return super.getHeading();
		}

		// A parent heading message takes precedence; otherwise, in create mode with no range
		// selected, the must-select message is returned, and null means there is no message.
		return (createMode && answerRangeBox.getSelectedItem() == null) ? Messages
				.getDefaultMessage("scaledquestioneditor.er.answerrangemustbeselected",
				                   new Object[0]) : null;
	}

	/**
	 * The range box, new-range button and slider box follow the same flag as the parent's fields.
	 */
	public void setModified(final boolean visible) {
		super.setModified(visible);
		answerRangeBox.setEnabled(visible);

		newRangeButton.setEnabled(visible);

		sliderCheckBox.setEnabled(visible);
	}

	/**
	 * saveToItem writes the editor into the item; setItem reads from it.
	 */
	public void saveToItem(final Block item) {
		saveQuestion((ScaledQuestion2) item);
	}

	public void setItem(final Block item) {
		loadQuestion((ScaledQuestion2) item);
	}

	public void saveToQuestion(final Question2 item) {
		saveQuestion((ScaledQuestion2) item);
	}

	public void loadQuestion(final Question2 item) {
		loadQuestion((ScaledQuestion2) item);
	}

	public void save() {
		super.save();
	}

	/**
	 * Each call builds a new question through createQuestion.
	 */
	public Block getItem() {
		return createQuestion();
	}

	public final void bindModel(final QuestionCatalog pOwner) {
		owner = pOwner;
	}

}
