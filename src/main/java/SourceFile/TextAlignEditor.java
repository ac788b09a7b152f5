package SourceFile;

import org.apache.log4j.Logger;

/**
 * Editor for explanations with a selectable text alignment.
 */
public class TextAlignEditor extends TutorialExplanationEditor
{
    /**
     * The application logger to use.
     */
    private static final Logger log = Logger.getLogger(TextAlignEditor.class);

    /**
     * The selector for the text alignment.
     */
    private DefaultValueComboBox alignSelector;

    /**
     * Creates a new editor for explanations. Calls the base editor with the same parameters.
     */
    public TextAlignEditor(boolean first, boolean last, boolean isList, boolean compound)
    {
        super(first, last, isList, compound);
    }

    @Override
    public final void createLabels()
    {
        super.createLabels();

		alignSelector = UiFactory.createEnumComboBox(parent);
    }

    @Override
    public final void loadQuestion(Explanation question)
    {
        super.loadQuestion(question);
        disable();

		// The catalog's text alignment and the question's image value are both handed to
		// setDefaultValue.
		alignSelector.setDefaultValue(question.getCatalog().getPageFormat(), question.image);
        enable();
    }

    @Override
    protected final void addFields(ScrollableMigPanel target)
    {
        super.addFields(target);
        // In create mode the alignment section is not shown. The selector still exists, so
        // saveQuestion reads its selection either way.
        if (!createMode)
        {
            UiFactory.addSection(target, "Textausrichtung");
            target.add(alignSelector, GROW_X);
        }
    }

	@Override
    public final void save()
    {
        super.save();
    }

	@Override
	public final void setModified(boolean modified)
	{
		super.setModified(modified);
		alignSelector.setEnabled(modified);
	}

    /**
     * Stores all information from fields in this editor in the given question.
     * @param question The question for which the data should be saved.
     */
    @Override
    public final void saveQuestion(Explanation question)
    {
        super.saveQuestion(question);
		// The chosen TextAlignment is stored through setImage.
		question.setImage((TextAlignment)alignSelector.getRealSelection());

		applyChanges(question, question.parent, false);
    }

	@Override
	public final void saveToItem(Block element)
	{
		// saveToItem stores the editor content into the element, and setItem loads it into the
		// editor.
		saveQuestion((Explanation)element);
	}

	@Override
	public final void setItem(Block element)
	{
		loadQuestion((Explanation)element);
	}
}
