/*
 * Pairs a question with a key string and a position; ExportClearanceTask groups pairs by the
 * question field.
 */
package SourceFile;

public final class ItemKey
{
	public String key;
	public Question3 question;
	public int position;

	public ItemKey (final Question3 question, final String key, final int position)
	{
		this.question = question;
		this.key = key;
		this.position = position;
	}
}
