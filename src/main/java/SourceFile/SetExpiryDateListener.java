/*
 * Lets the user pick a new expiry date for the current token in a DatePicker. The date is then
 * stored as 23:59:59 of that day, and the panel and its listeners are refreshed.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class SetExpiryDateListener implements ActionListener
{
	private DatePicker picker;
 	private TokenPanel owner;

	SetExpiryDateListener(TokenPanel aOwner, DatePicker aDatePicker)
	{
		owner = aOwner;
		picker = aDatePicker;
	}

	@Override
	public final void actionPerformed(ActionEvent aEvent)
	{
		Calendar calendar = Calendar.getInstance();
		Stuff.adjustCalendar(calendar, 5,
				null);

		picker.setMinDate(calendar);
		// The same Calendar is reused: after serving as the minimum date, it is reset to the
		// token's current expiry, which becomes the preselected date.
		calendar.setTimeInMillis(owner.currentToken.data.validUntil);

		picker.setSelectedDate(calendar, true, true);
		picker.setVisible(true);

		// The result is read right after setVisible, and hours, minutes and seconds are
		// overwritten, so only the picked day counts.
		calendar = picker.getSelectedDate();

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
