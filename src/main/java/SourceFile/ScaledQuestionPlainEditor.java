/*
 * Editor for a scaled question that adds no rows of its own beyond OnlineLinkEditor's. Loading
 * runs the parent's loadQuestion and then resetScroll while the editor is disabled. Saving runs
 * the parent's saveToQuestion and then applyChanges on the item's parent.
 */
package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ScaledQuestionPlainEditor extends OnlineLinkEditor {

	@SuppressWarnings({"UnusedDeclaration"})
	private static Logger logger = Logger
			.getLogger(ScaledQuestionPlainEditor.class);

	public ScaledQuestionPlainEditor(final boolean createMode,
	                                 final boolean vignetteMode,
	                                 final boolean exportMode
	) {
		super(
				createMode,
				vignetteMode,
				exportMode);
	}

	/**
	 * Left empty, so this editor adds no extra rows.
	 */
	protected final void addExtraRows(final ScrollableMigPanel panel) {
	}

	public final void createLabels() {
		super.createLabels();
	}

	private void loadQuestion(final ScaledQuestion2 q) {
		super.loadQuestion(q);
		disable();
		resetScroll();
		enable();
	}

	private void saveQuestion(final ScaledQuestion2 item) {
		super.saveToQuestion(item);

		applyChanges(item, item.parent, false);
	}

	protected final ImageIcon getIcon() {
		return BlockType.SCALED.icon;
	}

	public final String getTypeName() {
		return BlockType.SCALED.label;
	}

	/**
	 * saveToItem writes the editor into the item; setItem reads from it.
	 */
	public final void saveToItem(final Block item) {
		saveQuestion((ScaledQuestion2) item);
	}

	/**
	 * Public entry point for any Question2; the cast throws ClassCastException for types other
	 * than ScaledQuestion2.
	 */
	public final void loadQuestion(final Question2 item) {
		loadQuestion((ScaledQuestion2) item);
	}

	public final void setItem(final Block item) {
		loadQuestion((ScaledQuestion2) item);
	}

	/**
	 * Casts to ScaledQuestion2 and uses the private overload, which saves and then applies
	 * changes.
	 */
	public final void saveQuestion(final Question2 item) {
		saveQuestion((ScaledQuestion2) item);
	}
}
