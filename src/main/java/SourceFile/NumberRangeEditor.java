package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Hint editor for number questions.
 */
public class NumberRangeEditor extends HintEditor
{
	/**
	 * The application logger to use.
	 */
	private static final Logger log = Logger.getLogger(NumberRangeEditor.class);

    public NumberRangeEditor(boolean inList)
    {
        super(inList);
    }

    @Override
	protected final ImageIcon getIcon()
    {
        return (BlockType.NUMBER.icon);
    }

	@Override
	public final String getTypeName()
	{
		return (BlockType.NUMBER.label);
	}

	/**
	 * Builds and returns a string with information on the given question, including its minimum and maximum.
	 * @param question The question for which information would be wanted.
	 * @return The description string for the given question.
	 */
	@Override
	protected final StringBuilder buildInfoText(Question2 question)
	{
		NumberQuestion numberQuestion = (NumberQuestion)question;
		StringBuilder resultStr = super.buildInfoText(numberQuestion);

		// The separator is added only when the base text is non-empty, so the result never starts
		// with a line break.
		if (resultStr.length() > 0)
			resultStr.append("<br/>");
		// numeditor.minimum is filled with integerDigits, and numeditor.maximum below with
		// decimalDigits.
		String localMax = Messages.getDefaultMessage("numeditor.minimum", new Object[] {numberQuestion.integerDigits});
		resultStr.append(localMax);
		resultStr.append("<br/>");

		localMax = Messages.getDefaultMessage("numeditor.maximum", new Object[] {numberQuestion.decimalDigits});
		resultStr.append(localMax);

		return (resultStr);
	}

	@Override
	public final Block getItem()
	{
		// This editor never builds a new block.
		return (null);
	}
}
