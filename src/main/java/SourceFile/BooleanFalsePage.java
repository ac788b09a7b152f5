/*
 * An ActionPanel whose isFullAccess hook always returns false, with no other overrides.
 */
package SourceFile;

public final class BooleanFalsePage extends ActionPanel
{

	@Override
	protected final boolean isFullAccess( )
	{
		return false;
	}

}
