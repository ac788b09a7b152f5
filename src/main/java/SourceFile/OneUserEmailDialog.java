/*
 * E-mail dialog for a single user. validateTarget rejects an invalid address with a message
 * quoting it, and getPanel adds that address as the To address on the kept sender.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class OneUserEmailDialog extends EmailDialog
{

	public OneUserEmailDialog()
	{
	}

	@Override
	public final String getDialogId()
	{
		return "UserOneEmailDialog";
	}

	@Override
	public final BackgroundTask getPanel()
	{
		super.getPanel();
		sender.addToAddress(((User)super.target).getEmail());
		return sender;
	}

	@Override
	public final String validateTarget(Object obj)
	{
		User user = (User)obj;
		if (!Stuff.isValidEmail(user.getEmail()))
			return (new StringBuilder("Die E-Mail-Adresse ist nicht g\374ltig: ")).append(user.getEmail()).toString();
		else
			return null;
	}
}
