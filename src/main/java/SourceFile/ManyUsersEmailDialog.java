/*
 * E-mail dialog for a list of users. validateTarget names every user whose address is invalid, and
 * getPanel adds each user's address as a To address on the sender kept by EmailDialog.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;

public final class ManyUsersEmailDialog extends EmailDialog
{

	public ManyUsersEmailDialog()
	{
	}

	@Override
	public final String getDialogId()
	{
		return "UserManyEmailDialog";
	}

	@Override
	public final BackgroundTask getPanel()
	{
		super.getPanel();
		User user;
		// The update clause runs after the body has assigned user, so each user's address is added
		// once, in list order.
		for (Iterator iterator = ((List)super.target).iterator(); iterator.hasNext(); sender.addToAddress(user.getEmail()))
			user = (User)iterator.next();

		return sender;
	}

	@Override
	public final String validateTarget(Object obj)
	{
		List list = (List)obj;
		StringBuffer stringbuffer = new StringBuffer();
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			User user = (User)iterator.next();
			if (!Stuff.isValidEmail(user.getEmail()))
				stringbuffer.append((new StringBuilder(String.valueOf(user.getFullname()))).append("(").append(user.getEmail()).append("), ").toString());
		}

		// An empty list, or one with only valid addresses, leaves the buffer empty and yields
		// null.
		if (stringbuffer.length() > 0)
		{
			stringbuffer.insert(0, "Versand nicht m\366glich, da folgende E-Mail-Adressen ist nicht g\374ltig sind: \n");
			return stringbuffer.toString();
		} else
		{
			return null;
		}
	}
}
