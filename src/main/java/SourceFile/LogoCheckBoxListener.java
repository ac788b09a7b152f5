/*
 * Reacts to the logo checkbox. Selecting it while no logo exists shows an error and skips saving;
 * otherwise the state is saved when saveOnChange is set.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LogoCheckBoxListener implements ItemListener
{
	private boolean saveOnChange;
	private LogoCheckBox owner;

	LogoCheckBoxListener(LogoCheckBox owner, boolean saveOnChange)
	{
		this.owner = owner;
		this.saveOnChange = saveOnChange;
	}

	@Override
	public final void itemStateChanged(ItemEvent ie)
	{
		if (owner.checkBox.isSelected() && !owner.logoExists())
		{
			UiFactory.showErrorMessage(Messages.getDefaultMessage("logocheckbox.er.logonotexists"));
			return;
		}
		if (saveOnChange) owner.saveLogo();
	}

}
