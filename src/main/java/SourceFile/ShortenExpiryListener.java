/*
 * Deactivates the current token by moving its expiry to 23:59:59 thirty days ago. showToken then
 * sees a past date and switches the panel to the inactive state, after which listeners are
 * notified.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class ShortenExpiryListener implements ActionListener
{
	private TokenPanel owner;

	ShortenExpiryListener(TokenPanel aOwner)
	{
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent aEvent)
	{
		Calendar calendar = Calendar.getInstance();

		// Example in a non-leap year: on 10 March this yields 8 February 23:59:59.
		calendar.add(Calendar.DAY_OF_MONTH, -30);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);

		Token.setExpiry(owner.currentToken.data.text, 
				Long.valueOf(calendar.getTimeInMillis()));

		owner.validUntilLabel.setText(Stuff.formatDate(calendar
				.getTime()));
		TokenPanel.showToken(owner, 
				Token.find(owner.currentToken.data.text));

		owner.notifyListeners();
	}
}
