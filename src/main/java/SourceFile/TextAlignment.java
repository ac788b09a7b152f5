/*
 * Text alignments, each with a stored text code, an integer code and a label looked up from
 * Messages when the enum is initialized. fromDbId falls back to LEFT for unknown codes, and
 * toString shows the label.
 */
package SourceFile;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public enum TextAlignment implements LocalizedEnum
{

	LEFT("left", 0, Messages.getDefaultMessage("textalignment.left", new Object[0])),
	RIGHT("right", 2, Messages.getDefaultMessage("textalignment.right", new Object[0])),
	/**
	 * The integer codes don't follow declaration order: CENTER is 1 and RIGHT is 2, so code is the
	 * value to use, not ordinal().
	 */
	CENTER("center", 1, Messages.getDefaultMessage("textaligment.centered", new Object[0])),
	JUSTIFIED("justified", 3, Messages.getDefaultMessage("textalignment.justify", new Object[0]));

	private String dbId;
	public int code;
	private String label;

	static
	{
		Logger.getLogger(TextAlignment.class);
	}

	private TextAlignment(@NonNls String s, int i, String s1)
	{
		dbId = s;
		code = i;
		label = s1;
	}

	@Override
	public final String getDbId()
	{
		return dbId;
	}

	@Override
	public final String getIntlString()
	{
		return label;
	}

	public static TextAlignment fromDbId(@NonNls String toCheck)
	{
		TextAlignment values[] = values();
		int i = values.length;
		for (int j = 0; j < i; j++)
		{
			TextAlignment align = values[j];
			// Null or unknown input gives LEFT, since equals(null) is false.
			if (align.getDbId().equals(toCheck))
				return align;
		}

		return LEFT;
	}

	@Override
	public final String toString()
	{
		// Returns the localized label, so name() is the way to get the constant name.
		return label;
	}
}
