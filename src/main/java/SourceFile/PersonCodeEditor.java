package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Viewer for person code blocks.
 */
public class PersonCodeEditor extends ReadOnlyQuestionEditor
{
	/**
	 * The application logger to use.
	 */
	private static final Logger log = Logger.getLogger(PersonCodeEditor.class);

	/**
	 * Creates a new editor for person code blocks. Passes only the first flag on to the base class.
	 */
	public PersonCodeEditor(boolean first, boolean last, boolean isList)
	{
		// Only first is forwarded. last and isList are ignored, and the other base flags are
		// always false.
		super(first, false, false, false);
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
		// This viewer never builds a new block.
		return null;
	}
}
