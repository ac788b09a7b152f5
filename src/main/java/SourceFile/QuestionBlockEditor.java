package SourceFile;

/**
 * Base of the editors of a question block. setItem shows a block (loadFrom), loadItem writes the
 * editor's state back into it (saveTo); subclasses add their own fields to both.
 */
public abstract class QuestionBlockEditor extends AbstractEditor {

    /** The block shown in the editor; null while none is shown. */
    protected QuestionBlock currentBlock;

    protected QuestionBlockEditor(boolean buildPanel, boolean create, boolean udTools, boolean compact) {
        super(buildPanel, create, udTools, compact);
    }

    /** Shows the given block in the editor. */
    public void loadFrom(QuestionBlock block) {
        this.currentBlock = block;
    }

    /** Writes the editor's state into the given block, which then becomes the shown block. */
    public void saveTo(QuestionBlock block) {
        this.currentBlock = block;
    }

    /** Writes the editor's state into the shown block, if there is one. */
    @Override
    public void save() {
        if (currentBlock != null) {
            saveTo(currentBlock);
        }
    }
}
