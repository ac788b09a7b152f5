/*
 * Copies its target, which must be a Formattable, by calling format with the pattern "Kopie von
 * {0}" and this task, and keeps the result in the copy field; format2 turns an item into its key.
 */
package SourceFile;

public final class CopyTask extends ActionBase
{

	private String name;
	
	private Formattable copy;
	
	public CopyTask(String aName)
	{
		name = aName;
	}
	
	
	@Override
	public final void execute()
	{
		// A target that is not a Formattable fails here with a ClassCastException.
		copy = (Formattable)((Formattable)target).format("Kopie von {0}",this);
	}
	
	
	@Override
	public final String getTitle()
	{
		return getName();
	}

	
	@Override
	public final String getCommandName() { return name; }
	
	
	@Override
	public final String getDescription() { return getName(); }

	
	@Override
	public final String getName() { return name; }
	
	
	@Override
	public final int progressDialogLevel() { return PROGRESS_DIALOG_LEVEL_SINGLE; }

	
	@Override
	public final String format2( Object anItem)
	{
		// The item must be a Formattable; anything else fails the cast.
		Formattable f = (Formattable)anItem;
		return f.getKey();
	}
	
	
	
}
