/*
 * Stores the show-more-ratings setting through EvalPageEditor.showMoreRatingsFlag whenever the
 * continue radio button's selection changes.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ContinueChoiceListener implements ItemListener
{
	private EvalPageEditor owner;

	ContinueChoiceListener(EvalPageEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent ie)
	{
		EvalPageEditor.showMoreRatingsFlag(owner);
	}
}
