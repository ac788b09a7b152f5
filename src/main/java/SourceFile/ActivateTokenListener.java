/*
 * Listener for the hand token page's activate button: it sets the current evaluation's hand token
 * to expire 14 days from now and shows that date in the page's status label.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class ActivateTokenListener implements ActionListener {

	private HandtokenPage page;

	ActivateTokenListener(HandtokenPage page) {
		this.page = page;
	}

	public void actionPerformed(ActionEvent e) {
		// The calendar is shared with the page and the other token listeners, so it is reset to
		// the current time before the days are added.
		page.calendar.setTimeInMillis(System.currentTimeMillis());
		page.calendar.add(Calendar.DAY_OF_MONTH, 14);
		Token t = Token.createHandToken(
				AppContext.getCurrentEvaluation());
		Token.setExpiry(t.getCaption(), Long.valueOf(page.calendar.getTimeInMillis()));
		page.statusLabel.setText(Stuff.formatDate(page.calendar.getTime()));
	}

}
