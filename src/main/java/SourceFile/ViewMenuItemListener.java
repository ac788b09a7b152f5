/*
 * Calls ViewMenu.fireOptionsChanged on every state change of the median radio item.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ViewMenuItemListener
	implements ItemListener
{
	private ViewMenu menu;

	ViewMenuItemListener(ViewMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		menu.fireOptionsChanged();
	}
}
