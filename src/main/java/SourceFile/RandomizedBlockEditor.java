/*
 * Extends the question block editor with a randomize checkbox and a web column width ratio slider.
 * The checkbox is laid out only when the randomized question block feature is enabled, but it is
 * still created, loaded and saved either way. loadFrom disables it for full-width blocks and
 * explains why in a tooltip. saveTo passes the slider value to acceptsMode and the checkbox state
 * to setRandomized before applyChanges.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import org.apache.log4j.Logger;

public class RandomizedBlockEditor extends QuestionBlockEditor
{
    private static final Logger logger = Logger.getLogger(RandomizedBlockEditor.class);

    private BoundCheckBox randomizedBox;
    private PercentSliderPanel widthEditor;

    public RandomizedBlockEditor(final boolean lazy, final boolean enable)
    {
        super(lazy, false, false, false);
    }

    @Override
    public final void createLabels()
    {
        super.createLabels();
        randomizedBox = UiFactory.createSelector(parent);
        widthEditor = new ColumnSeparatorHelp(parent);
    }

    @Override
    protected final void addFields(final ScrollableMigPanel p)
    {
        super.addFields(p);

        if (Initializer.isFeatureEnabled(Feature.RANDOMIZED_QUESTION_BLOCK))
        {
            p.add(UiFactory.createLabel(Messages.getDefaultMessage("qbeditor.randomized", new Object[0]), Messages.getDefaultMessage("qbeditor.tt.randomized", new Object[0]), (java.awt.Font) null));
            p.add(randomizedBox);
        }

        UiFactory.addSection(p, "Verhältnis der Spaltenbreiten in diesem Frageblock");
        widthEditor.layoutIn(p, 1);
    }

    @Override
    public final void loadFrom(final FilteredQuestionBlock block)
    {
        super.loadFrom(block);
        disable();
        randomizedBox.setSelected(block.randomized);
        final boolean b = !block.isFullWidth();
        // The checkbox can be used only in create or modified mode and only for blocks that are
        // not full width.
        randomizedBox.setEnabled((createMode || modified) && b);

        if (b)
        {
            randomizedBox.setToolTipText(null);
        }
        else
        {
            randomizedBox.setToolTipText(Messages.getDefaultMessage("questionblockeditor.er.notrandomizable", new Object[0]));
        }

        // A null position means the block follows the catalog's web column ratio, which is then
        // also shown as the current value; otherwise the block's own position is shown.
        widthEditor.setState(block.position == null, block.getCatalog().getWebColumnRatio(), (block.position != null) ? block.position : block.getCatalog().getWebColumnRatio());
        enable();
    }

    @Override
    public final void setModified(final boolean editable)
    {
        super.setModified(editable);
        boolean b = editable;

        // without edit rights, only the owner of the catalog may change these settings
        if (!editable && (item != null) && (((FilteredQuestionBlock) item).getCatalog() != null))
        {
            final QuestionCatalog catalog = ((FilteredQuestionBlock) item).getCatalog();
            b = ((catalog.owner == null) || catalog.owner.equals(AppContext.getUser()));
        }

        randomizedBox.setEnabled(b);
        widthEditor.setEnabledState(b);
    }

    @Override
    public final void saveTo(FilteredQuestionBlock block)
    {
        super.saveTo(block);
        // The slider value reaches the block through acceptsMode.
        block.acceptsMode(widthEditor.getValue());
        block.setRandomized(randomizedBox.isSelected());
        this.applyChanges(block, block.parent, false);
    }

    @Override
    public final void save()
    {
        super.save();
    }

    @Override
    public final void saveToItem(Block item)
    {
        // saveToItem writes editor state into the item; setItem reads the item into the editor.
        this.saveTo((FilteredQuestionBlock) item);
    }

    @Override
    public final void setItem(Block item)
    {
        this.loadFrom((FilteredQuestionBlock) item);
    }
}
