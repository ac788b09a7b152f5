/*
 * Returns a new ArrayList copied from the recipients, which must be a Collection.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionTokenMailAction extends TokenMailAction
{

	public CollectionTokenMailAction()
	{
	}

	@Override
	final List loadRecipients()
	{
		return new ArrayList((Collection)recipients);
	}
}
