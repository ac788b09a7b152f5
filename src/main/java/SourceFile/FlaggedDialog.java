/*
 * Concrete VectorListDialog that passes both constructor flags unchanged to its superclass.
 */
package SourceFile;

public final class FlaggedDialog extends VectorListDialog
{
	public FlaggedDialog(boolean applyButton, boolean titleLink)
	{
		super(applyButton, titleLink);
	}
}
