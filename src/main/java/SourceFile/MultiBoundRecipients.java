package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends course tokens to the lecturers of several selected courses; the target is the list of
 * courses.
 */
public final class MultiBoundRecipients extends TokenMailAction
{

	public MultiBoundRecipients()
	{
	}

	/**
	 * A copy of the selected courses, so later changes of the selection do not reach the wizard.
	 */
	@Override
	final List loadRecipients()
	{
		return target == null ? new ArrayList() : new ArrayList((List) target);
	}
}
