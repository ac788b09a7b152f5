/*
 * Listener for the deactivate button: it sets the hand token's expiry to 14 days in the past, so
 * the page's validUntil-before-now check treats the token as inactive.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class DeactivateTokenListener implements ActionListener {

	private HandtokenPage page;

	DeactivateTokenListener(HandtokenPage page) {
		this.page = page;
	}

	public void actionPerformed(ActionEvent e) {
		page.calendar.setTimeInMillis(System.currentTimeMillis());
		// The page's shared calendar is reset to now before going back 14 days.
		page.calendar.add(Calendar.DAY_OF_MONTH, -14);		
		final Token t = Token.createHandToken(
					AppContext.getCurrentEvaluation());
		Token.setExpiry(t.getCaption(), Long.valueOf(page.calendar.getTimeInMillis()));
		page.statusLabel.setText("nicht aktiv");		
	}

}
