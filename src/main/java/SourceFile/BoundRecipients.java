/*
 * Token mail action whose recipient list is Stuff.toList applied to the inherited recipients
 * field.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

public final class BoundRecipients extends TokenMailAction
{

	public BoundRecipients()
	{
	}

	@Override
	final List loadRecipients()
	{
		return Stuff.toList(recipients);
	}
}
