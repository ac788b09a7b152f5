/*
 * Blank list entry that passes zero to the base constructor, prints as an empty string, returns
 * its id as data and sorts through the inherited comparison.
 */
package SourceFile;

final class EmptyValue extends ListItem2
{

	EmptyValue()
	{
		super((byte)0);
	}

	@Override
	public final String toString()
	{
		return "";
	}

	@Override
	public final Object getData()
	{
		return id;
	}

	@Override
	public final int compareTo(Object obj)
	{
		return super.compareWith((ListItem2)obj);
	}
}
