/*
 * Passes each check box action on to ViewMenu.fireOptionsChanged so the view listener gets the new
 * settings.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewMenuActionListener
	implements ActionListener
{
	private ViewMenu menu;

	ViewMenuActionListener(ViewMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		menu.fireOptionsChanged();
	}
}
