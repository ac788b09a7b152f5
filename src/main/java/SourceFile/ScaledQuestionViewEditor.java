/*
 * Editor for scaled questions built on HintEditor that supplies only the scaled icon and label;
 * getItem returns null, so it builds no new block.
 */
package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ScaledQuestionViewEditor extends HintEditor {

	@SuppressWarnings({"UnusedDeclaration"})
	private static Logger logger = Logger.getLogger(ScaledQuestionViewEditor.class);

	public ScaledQuestionViewEditor(final boolean createMode) {
		super(createMode);
	}

	protected final ImageIcon getIcon() {
		return BlockType.SCALED.icon;
	}

	public final String getTypeName() {
		return BlockType.SCALED.label;
	}

	public final Block getItem() {
		return null;
	}
}
