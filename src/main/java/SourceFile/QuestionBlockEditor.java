package SourceFile;

import javax.swing.ImageIcon;

/**
 * Base of the editors of a question block; the heading, intro and outro texts come from AbstractHeadingEditor. setItem shows a block (loadFrom), saveToItem writes the
 * editor's state back into it (saveTo); subclasses add their own fields to both.
 */
public abstract class QuestionBlockEditor extends AbstractHeadingEditor {

    /** The block shown in the editor; null while none is shown. */
    protected FilteredQuestionBlock currentBlock;

    protected QuestionBlockEditor(boolean buildPanel, boolean create, boolean udTools, boolean compact) {
        super(buildPanel, create, udTools, compact);
    }

    /** Shows the given block in the editor. */
    public void loadFrom(FilteredQuestionBlock block) {
        this.currentBlock = block;
    }

    /** Writes the editor's state into the given block, which then becomes the shown block. */
    public void saveTo(FilteredQuestionBlock block) {
        this.currentBlock = block;
    }

    /** Commits the heading texts and writes the editor's state into the shown block. */
    @Override
    public void save() {
        super.save();
        if (currentBlock != null) {
            saveTo(currentBlock);
        }
    }

    @Override
    public Block getItem() {
        return currentBlock;
    }

    @Override
    protected ImageIcon getIcon() {
        return BlockType.QUESTION_BLOCK.icon;
    }

    @Override
    public String getTypeName() {
        return BlockType.QUESTION_BLOCK.label;
    }
}
