package SourceFile;

import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Editor for one scale of an answer range: number of steps, the captions of both ends, an
 * optional refusal answer and the side of the optimum. ScaleDialog uses two of them, a primary
 * and a secondary scale, each holding the other as its partner.
 */
public class AnswerRangeEditor extends AbstractEditor {
	private static final Logger LOG = Logger.getLogger(AnswerRangeEditor.class);

	/** Smallest and largest number of scale steps. */
	private static final int MIN_STEPS = 2;
	private static final int MAX_STEPS = 11;

	/** The other scale of a double scale; set by the dialog. */
	AnswerRangeEditor partner;

	/** Whether this editor is part of a dialog that offers a double scale. */
	private final boolean dualScale;

	private NumberSpinner stepsSpinner;
	private TextField2 minField;
	private TextField2 maxField;
	private TextField2 refusalField;
	private JComboBox optimumBox;

	/** The catalog the built ranges belong to; see bindModel. */
	private QuestionCatalog catalog;

	public AnswerRangeEditor(boolean dualScale) {
		super(false, true, false, true);
		this.dualScale = dualScale;
	}

	@Override
	public void createLabels() {
		super.createLabels();
		stepsSpinner = UiFactory.createNumberField(5, MIN_STEPS, MAX_STEPS, parent);
		minField = UiFactory.createField(30, -1, parent);
		maxField = UiFactory.createField(30, -1, parent);
		refusalField = UiFactory.createField(30, -1, parent);
		optimumBox = new JComboBox(OptimumSide.values());
	}

	@Override
	protected void addFields(ScrollableMigPanel group) {
		super.addFields(group);
		UiFactory.addSection(group, "Anzahl Stufen");
		group.add(stepsSpinner.spinner, MIN_WIDTH);
		UiFactory.addSection(group, "Beschriftung links");
		group.add(minField, GROW_X);
		UiFactory.addSection(group, "Beschriftung rechts");
		group.add(maxField, GROW_X);
		UiFactory.addSection(group, "Verweigerung");
		group.add(refusalField, GROW_X);
		UiFactory.addSection(group, "Optimum");
		group.add(optimumBox, GROW_X);
	}

	/**
	 * The catalog that new ranges are created for.
	 */
	@Override
	public void bindModel(QuestionCatalog catalog) {
		this.catalog = catalog;
	}

	/**
	 * Shows the given range.
	 */
	public void loadQuestion(AnswerRange range) {
		disable();
		if (range.catalog != null) {
			catalog = range.catalog;
		}
		stepsSpinner.setIntValue(Math.max(MIN_STEPS, Math.min(MAX_STEPS, range.steps)));
		minField.setText(range.getMinText());
		maxField.setText(range.getMaxText());
		Map texts = range.getTextMap();
		refusalField.setText(texts == null ? null : (String) texts.get(AnswerCode.REFUSE));
		optimumBox.setSelectedItem(range.optimum == null ? OptimumSide.RIGHT : range.optimum);
		enable();
	}

	/**
	 * Takes over pending input of the spinner and the text fields.
	 */
	public void applyInput() {
		stepsSpinner.commitIfChanged();
		minField.checkChanged();
		maxField.checkChanged();
		refusalField.checkChanged();
	}

	/**
	 * @return the message for the first invalid input, or null
	 */
	public String getErrorMessage() {
		String error = validateNotEmpty(minField.getText(), "Beschriftung links");
		if (error == null) {
			error = validateNotEmpty(maxField.getText(), "Beschriftung rechts");
		}
		if (error == null) {
			int steps = stepsSpinner.getIntValue();
			if (steps < MIN_STEPS || steps > MAX_STEPS) {
				error = "Die Anzahl der Stufen muss zwischen " + MIN_STEPS + " und " + MAX_STEPS + " liegen.";
			}
		}
		// The two scales of a double scale must be told apart.
		if (error == null && dualScale && partner != null && isModified() && partner.isModified()
				&& java.util.Objects.equals(minField.getText(), partner.minField.getText())
				&& java.util.Objects.equals(maxField.getText(), partner.maxField.getText())) {
			error = "Die beiden Skalen dürfen nicht gleich beschriftet sein.";
		}
		return error;
	}

	/**
	 * Builds a new range from the input.
	 *
	 * @param secondary the secondary scale of a double scale, or null
	 */
	public AnswerRange buildQuestion(AnswerRange secondary) {
		applyInput();
		Map texts = new HashMap();
		String refusal = refusalField.getText();
		if (!Stuff.isEmpty(refusal, true)) {
			texts.put(AnswerCode.REFUSE, refusal);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Building answer range with " + stepsSpinner.getIntValue() + " steps");
		}
		return new AnswerRange(catalog, stepsSpinner.getIntValue(), minField.getText(), maxField.getText(),
				(OptimumSide) optimumBox.getSelectedItem(), texts, secondary);
	}

	@Override
	public void refresh3() {
		disable();
		stepsSpinner.setIntValue(5);
		minField.setText("");
		maxField.setText("");
		refusalField.setText("");
		optimumBox.setSelectedItem(OptimumSide.RIGHT);
		enable();
	}

	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
		stepsSpinner.setInputEnabled(modified);
		minField.setEditable(modified);
		maxField.setEditable(modified);
		refusalField.setEditable(modified);
		optimumBox.setEnabled(modified);
	}

	@Override
	public String getHeading() {
		return getErrorMessage();
	}

	@Override
	public JComponent getComponent() {
		return minField;
	}

	@Override
	public void save() {
		applyInput();
	}

	/**
	 * Writes the input into the given range.
	 */
	@Override
	public void saveToItem(Block block) {
		AnswerRange range = (AnswerRange) block;
		applyInput();
		range.setSteps(Integer.valueOf(stepsSpinner.getIntValue()));
		range.setMinText(minField.getText());
		range.setMaxText(maxField.getText());
		range.setRefuseText(refusalField.getText());
		range.setOptimum((OptimumSide) optimumBox.getSelectedItem());
	}

	@Override
	public void setItem(Block block) {
		loadQuestion((AnswerRange) block);
	}

	@Override
	public Block getItem() {
		return buildQuestion(null);
	}

	@Override
	protected ImageIcon getIcon() {
		return BlockType.ANSWERRANGE.icon;
	}

	@Override
	public String getTypeName() {
		return BlockType.ANSWERRANGE.label;
	}
}
