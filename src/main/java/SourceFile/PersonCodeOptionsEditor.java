package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Editor that can be used for showing and changing person code questions.
 */
public class PersonCodeOptionsEditor extends OnlineLinkEditor
{
	/**
	 * The application logger to use.
	 */
	private static final Logger log = Logger.getLogger(PersonCodeOptionsEditor.class);

	/**
	 * Creates a new editor for person code questions. Calls the base editor with the same parameters.
	 */
	public PersonCodeOptionsEditor(boolean first, boolean last, boolean questionPaper)
	{
		super(first, last, questionPaper);
	}

	@Override
	protected final void addExtraRows(ScrollableMigPanel target)
	{}

	@Override
	public final void createLabels()
	{
		super.createLabels();

	}

	/**
	 * Loads the given question into this editor.
	 * @param question The question for which the data should be set.
	 */
	private void loadQuestion(PersonCodeQuestion question)
	{
		super.loadQuestion(question);
		// Nothing is loaded between disable() and enable() here except the scroll reset.
		disable();

		resetScroll();
		enable();
	}

	/**
	 * Stores the content of this editor in the given question.
	 * @param question The question for which the data should be saved.
	 */
	private void saveQuestion(PersonCodeQuestion question)
	{
		super.saveToQuestion(question);
		// Only the base fields are stored before the changes are applied to the parent.
		applyChanges(question, question.parent, false);
	}

	@Override
	protected final ImageIcon getIcon()
	{
		return (BlockType.PERSON_CODE.icon);
	}

	@Override
	public final String getTypeName()
	{
		return (BlockType.PERSON_CODE.label);
	}

	@Override
	public final void saveToQuestion(Question2 question)
	{
		saveQuestion((PersonCodeQuestion)question);
	}

	@Override
	public final void loadQuestion(Question2 question)
	{
		loadQuestion((PersonCodeQuestion)question);
	}

	@Override
	public final void saveToItem(Block element)
	{
		// saveToItem stores the editor content into the element, and setItem loads it into the
		// editor.
		saveQuestion((PersonCodeQuestion)element);
	}

	@Override
	public final void setItem(Block element)
	{
		loadQuestion((PersonCodeQuestion)element);
	}
}
