/*
 * Shows a block's heading in a text area made non-editable at creation and on every load. A label
 * says, based on isPageStart, whether the heading appears on the form. createLabels builds the
 * widgets that addFields places, so it has to run first. loadFrom then fills them between
 * disable() and enable().
 */
package SourceFile;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Read-only view of a FilteredQuestionBlock: shows its heading text and whether it appears on the form.
 * saveTo and save store nothing, and getItem always throws.
 */
public class HeadingBlockEditor extends AbstractEditor {
	private static final Logger logger = Logger.getLogger(HeadingBlockEditor.class);
	private CommentTextArea headingField;
	private JScrollPane headingScroll;
	private JLabel infoLabel;


	public HeadingBlockEditor(boolean editable, boolean enabled, boolean lazy, boolean createMode) {
		super(editable, enabled, lazy, false);
	}

	@Override
	protected void addFields(ScrollableMigPanel panel) {
		super.addFields(panel);
		UiFactory.addSection(panel, Messages.getDefaultMessage("qbeditor.heading"));
		panel.add(headingScroll, GROW_PUSH);

		UiFactory.addSection(panel, "Eigenschaften");
		panel.add(infoLabel);
	}

	@Override
	public void createLabels() {
		super.createLabels();
		headingField = UiFactory.createTextEditor(3, 20, 30000, parent);
		headingField.setEditable(false);
		headingScroll = UiFactory.createScrollPane((Component) headingField);

		infoLabel = UiFactory.createPlainLabel("");
		// Caps the label at 250 pixels wide while leaving its height open.
		infoLabel.setMaximumSize(new Dimension(250, Integer.MAX_VALUE));
	}

	public void loadFrom(FilteredQuestionBlock block) {
		super.setItem(block);
		disable();
		headingField.setText(block.getHeadingText());
		// Resets the field to read-only on every load, even after setModified(true) made it
		// editable.
		headingField.setEditable(false);

		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		if (block.isPageStart()) {
			sb.append("Die Überschrift wird im Bogen angezeigt.");
		}
		else {
			sb.append("Die Überschrift wird nicht im Bogen angezeigt.");
		}
		sb.append("</html>");

		infoLabel.setText(sb.toString());
		enable();
	}

	@Override
	public final JComponent getComponent() {
		return headingField;
	}

	@Override
	protected final ImageIcon getIcon() {
		return BlockType.QUESTION_BLOCK.icon;
	}

	@Override
	public final String getTypeName() {
		return BlockType.QUESTION_BLOCK.label;
	}

	@Override
	public final void refresh3() {}

	public void saveTo(FilteredQuestionBlock block) {}

	@Override
	public void setModified(boolean changed) {
		super.setModified(changed);
		headingField.setEditable(changed);
	}

	@Override
	public void save() {}

	@Override
	public void saveToItem(Block item) {
		// saveTo is empty here, so this call leaves the item unchanged. The cast throws for
		// anything that is not a FilteredQuestionBlock.
		saveTo((FilteredQuestionBlock) item);
	}

	@Override
	public void setItem(Block item) {
		// The cast throws ClassCastException for other kinds of block; loadFrom then replaces
		// every shown value.
		loadFrom((FilteredQuestionBlock) item);
	}

    @Override
    public String getHeading() {
	    // Null is also what IteratingBlockEditor.getHeading returns when it has no message to
	    // report.
	    return null;
    }

	@Override
	public final Block getItem() {
		// Callers must pass an existing block through setItem, since this view cannot supply one.
		throw new UnsupportedOperationException("Cannot produce a new question block.");
	}
}
