package SourceFile;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor for questions with a fixed question number and a text alignment.
 */
public final class FreeTextQuestionEditor extends AnswerLinesQuestionEditor
{
    /**
     * The application logger to use.
     */
    @SuppressWarnings("unused")
	private static final Logger log = Logger.getLogger(ChoiceQuestionEditor.class);

    /**
     * The field for storing the fixed question number.
     */
    private TextField2 numberField;

    /**
     * The selector for the text alignment.
     */
    private DefaultValueComboBox alignSelector;

    /**
     * Creates a new editor for questions. Calls the base editor with the same parameters.
     */
    public FreeTextQuestionEditor(boolean first, boolean last, boolean isList, boolean compound)
    {
        super(first, last, isList, compound);
    }

    @Override
    public final void createLabels()
    {
        super.createLabels();

        numberField = UiFactory.createField(20, 10, parent);
        alignSelector = UiFactory.createEnumComboBox(parent);
    }

    @Override
    public final void showQuestion(FreeTextQuestion question)
    {
        super.showQuestion(question);
        disable();

        numberField.setText(question.paperNumber);
        // The section's answer scale and the question's own answer scale are both handed to
        // setDefaultValue.
        alignSelector.setDefaultValue(question.getSectionAnswerScale(), question.answerScale);

        enable();
    }

    @Override
    protected final void addFields(ScrollableMigPanel target)
    {
        super.addFields(target);

        UiFactory.addSection(target, "Fragenummer");
        target.add(numberField, new CC().growX().split(2));
        // The button explains that the number is printed only on paper questionnaires.
        target.add(UiFactory.createNamedButton("Fragenummer", "Die Fragenummer wird nur auf Papierfragebögen gedruckt. Vorrangig ist sie dafür gedacht, Sprungmarken für gefilterte Blöcke angeben zu können."));

        // In create mode the alignment section is hidden, but the selector is still read when
        // saving.
        if (!createMode)
        {
            UiFactory.addSection(target, "Textausrichtung");
            target.add(alignSelector, GROW_X);
        }
    }

    @Override
    public final FreeTextQuestion toData()
    {
        FreeTextQuestion question = super.toData();

        String number = numberField.getText();
        // A blank or whitespace-only number is stored as null, so no empty number is kept. A null
        // from getText stays null.
        if ((number != null) && number.trim().isEmpty())
            number = null;
        question.setPaperNumber(number);
        question.setAnswerScale((TextAlignment)alignSelector.getRealSelection());

        return question;
    }

    @Override
    public final void save()
    {
        super.save();
        numberField.checkChanged();
    }

    @Override
    public final void setModified(boolean modified)
    {
        super.setModified(modified);
        numberField.setEditable(modified);
        alignSelector.setEnabled(modified);
    }

    /**
     * Stores all information from fields in this editor in the given question.
     * @param question The question for which the data should be saved.
     */
    @Override
    public final void saveQuestion(FreeTextQuestion question)
    {
        super.saveQuestion(question);

        String number = numberField.getText();
        // This uses the same blank-to-null rule as toData, so both paths store the same number.
        if ((number != null) && (number.trim().isEmpty()))
            number = null;
        question.setPaperNumber(number);

        question.setAnswerScale((TextAlignment)alignSelector.getRealSelection());
        applyChanges(question, question.parent, false);
    }

	@Override
	public final void saveToQuestion(Question2 question)
	{
		// Writes the editor content into the question.
		saveQuestion((FreeTextQuestion)question);
	}

	@Override
	public final void loadQuestion(Question2 question)
	{
		showQuestion((FreeTextQuestion)question);
	}

	@Override
	public final void saveToItem(Block element)
	{
		saveQuestion((FreeTextQuestion)element);
	}

	@Override
	public final void setItem(Block element)
	{
		showQuestion((FreeTextQuestion)element);
	}

	@Override
	public final Block getItem()
	{
		// Each call builds the block anew through toData.
		return (toData());
	}
}
