/*
 * Editor based on ReadOnlyQuestionEditor that shows a scaled question's range in an answer box
 * kept disabled, and appends the slider notice to the info text for inverted questions. Loading
 * selects the range in that box. Saving runs only the parent's saveToQuestion and then
 * applyChanges on the item's parent, so the box's selection is not written back. getItem returns
 * null, so no new block is built here.
 */
package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class SliderQuestionEditor extends ReadOnlyQuestionEditor {

	@SuppressWarnings({"UnusedDeclaration"})
	private static Logger logger = Logger.getLogger(SliderQuestionEditor.class);

	private ItemComboBox answerBox;

	public SliderQuestionEditor(final boolean createMode,
	                            final boolean vignetteMode
	) {
		// The parent receives createMode with all three further flags false, whatever vignetteMode
		// is.
		super(createMode,
		      false,
		      false,
		      false);
	}

	@Override
	protected final StringBuilder buildInfoText(final Question2 item) {
		final ScaledQuestion2 q = (ScaledQuestion2) item;
		final StringBuilder s = super.buildInfoText(q);

		// For example, info text "A" on an inverted question becomes "A<br/>" followed by the
		// notice, while an empty text gets the notice alone.
		if (q.inverted) {
			if (s.length() > 0) {
				s.append("<br/>");
			}

			s.append("Für diese Frage wird im Portal ein Schieberegler angezeigt.");
		}
		return s;
	}

	public final void createLabels() {
		super.createLabels();
		answerBox = ItemComboBox.create(null);
		answerBox.setEnabled(false);
	}

	protected final void addFields(final ScrollableMigPanel panel) {
		super.addFields(panel);

		// skala
		UiFactory.addSection(panel, "Antwortbereich");
		panel.add(answerBox, GROW_X);
	}

	protected final ImageIcon getIcon() {
		return BlockType.SCALED.icon;
	}

	public final String getTypeName() {
		return BlockType.SCALED.label;
	}

	public final void refresh3() {
		super.refresh3();
		disable();
		enable();
	}

	public final void loadQuestion(final Question2 item) {
		loadQuestion((ScaledQuestion2) item);
	}

	public final void saveToQuestion(final Question2 item) {
		saveQuestion((ScaledQuestion2) item);
	}

	public final void setModified(final boolean visible) {
		super.setModified(visible);
		// The answer box stays disabled in every mode, so the range cannot be changed here.
		answerBox.setEnabled(false);
	}

	public final void save() {
		super.save();
	}

	/**
	 * The parent loads the shared fields first; the range is then selected while the editor is
	 * disabled.
	 */
	private void loadQuestion(final ScaledQuestion2 item) {
		super.loadQuestion(item);
		disable();
		answerBox.selectItem(item.range);
		answerBox.setEnabled(false);
		enable();
	}

	/**
	 * saveToItem writes the editor into the item; setItem is the direction that reads from it.
	 */
	public final void saveToItem(final Block item) {
		saveQuestion((ScaledQuestion2) item);
	}

	public final void setItem(final Block item) {
		loadQuestion((ScaledQuestion2) item);
	}

	private void saveQuestion(final ScaledQuestion2 item) {
		super.saveToQuestion(item);

		applyChanges(item, item.parent, false);
	}

	public final Block getItem() {
		return null;
	}

}
