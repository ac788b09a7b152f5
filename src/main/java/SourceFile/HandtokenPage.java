/*
 * View that shows the current evaluation's hand token and its expiry date, with buttons to change,
 * activate and deactivate it. The token labels and the calendar are package-visible because the
 * three button listeners get this page and update them directly. createContent loads the token
 * through Token.createHandToken and builds a vertical box. In that box, padding labels sit above
 * and below the captioned fields and buttons.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public final class HandtokenPage extends AbstractView {

	JLabel statusLabel;

	JLabel tokenLabel;

	/**
	 * Shared, mutable calendar: createContent sets it to the token's expiry, and the activate and
	 * deactivate listeners overwrite it with their own dates.
	 */
	Calendar calendar;

	@Override
	protected JComponent createContent() {
		this.calendar = Calendar.getInstance();
		tokenLabel = new JLabel();
		Token token = Token.createHandToken(
			AppContext.getCurrentEvaluation());

		// Starts as inactive; the check below replaces the text with a date when the token has not
		// expired.
		statusLabel = new JLabel("nicht aktiv");

		// A token counts as expired only when validUntil is strictly before now; a token expiring
		// at exactly the current millisecond is still shown as valid.
		if (token.getValidUntil() < System.currentTimeMillis()) {
			statusLabel.setText("nicht aktiv");
		} else {
			calendar.setTimeInMillis(token.getValidUntil());
			statusLabel.setText(Stuff.formatDate(calendar.getTime()));
		}

		JButton activate = new JButton("aktivieren");
		JButton change = new JButton("ändern");
		JButton deactivate = new JButton("deaktivieren");

		activate.addActionListener(new ActivateTokenListener(this));
		deactivate.addActionListener(new DeactivateTokenListener(this));

		String val = token.getCaption();
		tokenLabel.setText(val);

		change.addActionListener(new HandtokenChangeListener(this));
		
		Box box = Box.createVerticalBox();
		
		// The empty labels act as padding, at least 300 by 10 and preferably 300 by 300, one above
		// and one below the controls.
		JLabel glue = new JLabel("");
		glue.setMinimumSize(new Dimension(300, 10));
		glue.setPreferredSize(new Dimension(300, 300));
		box.add(glue);
		
		box.add(UiFactory.createVerticalBox(
				new JLabel("Handtoken:"), tokenLabel));		
		box.add(Box.createVerticalStrut(10));
		box.add(UiFactory.createVerticalBox(
				new JLabel("Gültig bis:"), statusLabel));		
		box.add(Box.createVerticalStrut(10));
		box.add(UiFactory.createVerticalBox(change, activate, deactivate));
		box.add(Box.createVerticalStrut(10));
		
		glue = new JLabel("");
		glue.setMinimumSize(new Dimension(300, 10));
		glue.setPreferredSize(new Dimension(300, 300));
		box.add(glue);
		
		box.add(Box.createVerticalGlue());
		
		return box;
	}

	@Override
	protected String getTitle() {		
		return "Handtoken festlegen";
	}

	public String getId() {
		return "Handtoken";
	}

	@Override
	public String getDescription() {
		return "Handtoken festlegen";
	}

	public void reset() {
		//nothing to do here at the moment
	}

	public void refresh() {
		//nothing to do here at the moment
	}

	@Override
	public String getCategory() {
		return "verwalten";
	}
	
}
