package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Question editor for person code blocks.
 */
public class PersonCodeLayoutEditor extends QuestionNumberEditor
{
	/**
	 * The application logger to use.
	 */
	private static final Logger log = Logger.getLogger(PersonCodeLayoutEditor.class);

	/**
	 * Creates a new editor for person code blocks. Passes only the first flag on to QuestionNumberEditor.
	 */
	public PersonCodeLayoutEditor(boolean first, boolean last)
	{
		// Only first is forwarded; the other two flags are always false.
		super(first, false, false);
	}

	@Override
	protected final ImageIcon getIcon()
	{
		return (BlockType.PERSON_CODE.icon);
	}

	@Override
	public final String getTypeName()
	{
		return BlockType.PERSON_CODE.label;
	}

	@Override
	public final Block getItem()
	{
		return null;
	}
}
