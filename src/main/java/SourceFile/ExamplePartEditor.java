/*
 * Edits the heading text of an exam part block through the inherited headingEditor: setItem copies
 * the block's heading text into it, saveToItem writes it back, and getItem builds a new exam part
 * from it.
 */
package SourceFile;

import javax.swing.ImageIcon;

public final class ExamplePartEditor extends AbstractHeadingEditor {

    public ExamplePartEditor(boolean enabled, boolean editable,
            boolean multiLingual, boolean lazy) {
        super(enabled, false, false, false);
    }

    protected final ImageIcon getIcon() {
        return BlockType.EXAMPART.icon;
    }

    public final String getTypeName() {
        return BlockType.EXAMPART.label;
    }

    public final void setModified(boolean modified) {
        super.setModified(false);
    }

    public final void saveToItem(Block block) {

        ExamPart examPart = (ExamPart) block;
        // The text is stored twice, once as the heading text and once as the heading for the
        // part's own language, before the changes are applied.
        examPart.setHeadingText(this.headingEditor.getText(), true);
        examPart.setHeading(examPart.language, headingEditor.getText());
        applyChanges(examPart, examPart.parent, false);
    }

    public final void setItem(Block block) {

        ExamPart examPart = (ExamPart) block;
        super.setItem(examPart);

        disable();
        headingEditor.setText(examPart.getHeadingText());
        enable();
    }

    public final Block getItem() {
        return new ExamPart(headingEditor.getText());
    }
}
