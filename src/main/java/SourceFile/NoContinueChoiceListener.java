/*
 * Calls EvalPageEditor.showMoreRatingsFlag when the stop radio button changes, storing the
 * continue button's current state.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class NoContinueChoiceListener implements ItemListener
{
	private EvalPageEditor owner;

	NoContinueChoiceListener(EvalPageEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent ie)
	{
		EvalPageEditor.showMoreRatingsFlag(owner);
	}
}
