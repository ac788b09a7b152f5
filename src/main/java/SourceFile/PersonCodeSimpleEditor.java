package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Hint editor for person code blocks.
 */
public class PersonCodeSimpleEditor extends HintEditor
{
	/**
	 * The application logger to use.
	 */
	private static final Logger log = Logger.getLogger(PersonCodeSimpleEditor.class);

	/**
	 * Creates a new editor for person code blocks. Calls HintEditor with the same parameter.
	 */
	public PersonCodeSimpleEditor(boolean inList)
	{
		super(inList);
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
		// This hint editor never builds a new block.
		return null;
	}
}
